/*
 * Wraps a disclaimer from the service, made of a code, its text and a base image name, and builds
 * styled text that places an image span over part of that text. The text is expected to contain
 * the code wrapped in double braces. The first spannable builder finds that marker and covers it
 * with the supplied image. Static helpers build lookup codes by joining the default country code
 * to a fixed suffix.
 */
package com.evretro.mobile.presentation.model.menu;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.network.model.menu.ServiceDisclaimer;

import java.io.Serializable;

public class Disclaimer implements Serializable {

    /**
     * Suffixes that, joined after a country code and an underscore, form disclaimer codes.
     */
    public static final String SODIUM_DISCLAIMER = "SODIUM";
    public static final String REST_DISCLAIMER = "REST";
    public static final String ALL_DISCLAIMER = "ALL";

    private String mDisclaimerCode;
    private String mDisclaimerText;
    private String mDisclaimerBaseImage;

    public Disclaimer(ServiceDisclaimer serviceDisclaimer) {
        mDisclaimerCode = serviceDisclaimer.getDisclaimerCode();
        mDisclaimerText = serviceDisclaimer.getDisclaimerText();
        mDisclaimerBaseImage = serviceDisclaimer.getBaseImageName();
    }

    public String getDisclaimerCode() {
        return mDisclaimerCode;
    }

    public void setDisclaimerCode(String mDisclaimerCode) {
        this.mDisclaimerCode = mDisclaimerCode;
    }

    public String getDisclaimerText() {
        return mDisclaimerText;
    }

    public void setDisclaimerText(String mDisclaimerText) {
        this.mDisclaimerText = mDisclaimerText;
    }

    public String getDisclaimerBaseImage() {
        return mDisclaimerBaseImage;
    }

    public void setDisclaimerBaseImage(String mDisclaimerBaseImage) {
        this.mDisclaimerBaseImage = mDisclaimerBaseImage;
    }

    public SpannableString getSpannableStringForDisclaimerCodeWithImage(ImageSpan imageSpan) {
        SpannableString spannableString = SpannableString.valueOf(getDisclaimerText());

        // Builds the placeholder marker; for example, code US_SODIUM gives {{US_SODIUM}}. The span
        // covers the whole marker, so the image is drawn in its place. The text must contain the
        // marker: when it is absent, indexOf gives -1 and setSpan rejects the negative start.
        String disclaimerCodeString = "{{"+getDisclaimerCode()+"}}";
        int startIndex = spannableString.toString().indexOf(disclaimerCodeString);
        int endIndex = startIndex + disclaimerCodeString.length();

        spannableString.setSpan(imageSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    // Specifically for Disclaimer bag item
    public SpannableString getSpannableStringForDisclaimerBagItem(ImageSpan imageSpan) {
        // A single space is the only character under the image span, so the result shows the image
        // alone and none of the disclaimer text.
        SpannableString spannableString = SpannableString.valueOf(" ");

        int startIndex = 0;
        // Spanning 0 to 1 with INCLUSIVE_EXCLUSIVE covers exactly that one space.
        int endIndex = spannableString.length(); // endIndex will be always the length of one space

        spannableString.setSpan(imageSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static String getAllDisclaimerCode() {
        // For example, a default country code of US gives US_ALL; getRestDisclaimerCode would give
        // US_REST.
        return LocaleUtil.getDefaultCountryCode() + "_" + ALL_DISCLAIMER;
    }

    public static String getRestDisclaimerCode() {
        return LocaleUtil.getDefaultCountryCode() + "_" + REST_DISCLAIMER;
    }
}
