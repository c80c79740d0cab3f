/*
 * Offer data model whose fields map to JSON keys through Gson @SerializedName, with unknown keys
 * ignored when Jackson reads it, and that Android can pass between components as a Parcelable. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order; id
 * is the only field outside that sequence. The title, subtitle, description and terms getters pass
 * the raw value through getSplitedStringDualLanguge, which can return the French half of a
 * pipe-separated string. The channel checks test mRedemptionChannels, and equality depends only on
 * the offer id.
 */
package com.evretro.mobile.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.core.util.EvretroLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Offer implements Parcelable {
    private static final String TAG = "Offer";
    /**
     * Expiry strings are parsed as a two-digit month, two-digit day and four-digit year in the US
     * locale; this single static instance is shared by every Offer.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MMddyyyy", Locale.US);

    /**
     * Values matched against entries of mRedemptionChannels by isRegisterOffer and the mobile
     * checks; List.contains uses String.equals, so matching is exact and case-sensitive.
     */
    private static final String REGISTER = "register";
    private static final String PRINT = "print";
    private static final String MOBILE = "mobile";

    /**
     * Defaults to an empty string so that equals, which calls contentEquals on this id, has a
     * value for offers built with the no-argument constructor that never set it.
     */
    @Expose
    @SerializedName("offerId")
    private String mOfferId = "";

    @Expose
    @SerializedName("title")
    private String mOfferTitle;

    /**
     * Stored as a boxed Boolean with a false default; in a parcel it travels as an int, 1 for true
     * and 0 for false.
     */
    @Expose
    @SerializedName("isScanned")
    private Boolean isScanned = false;

    @Expose
    @SerializedName("subTitle")
    private String mOfferSubtitle;

    @Expose
    @SerializedName("description")
    private String mOfferDescription;

    @Expose
    @SerializedName("expireDate")
    private String mOfferExpireDate;

    @Expose
    @SerializedName("image")
    private String mOfferImage;

    @Expose
    @SerializedName("msgCtrImage")
    private String mMsgCtrImage;

    @Expose
    @SerializedName("isSeen")
    private boolean mIsSeen;

    @Expose
    @SerializedName("isRead")
    private boolean mIsRead;

    @Expose
    @SerializedName("terms")
    private String mTerms;

    @Expose
    @SerializedName("promoCode")
    private String mOfferPromoCode;

    @Expose
    @SerializedName("isRegisterOnly")
    private boolean mIsRegisterOnly;

    @Expose
    @SerializedName("sequence")
    private int mSequence;

    @Expose
    @SerializedName("subHeading")
    private String mSubHeading;

    @Expose
    @SerializedName("remaining")
    private int mRemaining;

    @Expose
    @SerializedName("heading")
    private String mHeading;

    @Expose
    @SerializedName("isExpired")
    private boolean mIsExpired;

    @Expose
    @SerializedName("isCoupon")
    private boolean mIsCoupon;

    /**
     * id has no JSON annotations and is not written to the parcel, so an Offer rebuilt by CREATOR
     * has id 0 until setId is called.
     */
    private int id;

    @Expose
    @SerializedName("reward")
    private boolean mIsReward;

    /**
     * A non-empty value here is what isOfferVersion2 tests for.
     */
    @Expose
    @SerializedName("redemptionType")
    public String mRedemptionType;


    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so adding or reordering a read without the matching write shifts every later value.
     */
    protected Offer(Parcel in) {
        mAlertMessage = in.readString();
        mOfferDescription = in.readString();
        mOfferExpireDate = in.readString();
        mHeading = in.readString();
        mOfferImage = in.readString();
        // Booleans travel as single bytes, and any non-zero byte reads as true.
        mIsCoupon = in.readByte() != 0;
        mIsExpired = in.readByte() != 0;
        mIsRead = in.readByte() != 0;
        mIsSeen = in.readByte() != 0;
        mMsgCtrImage = in.readString();
        mOfferId = in.readString();
        mOfferPromoCode = in.readString();
        mRemaining = in.readInt();
        mSequence = in.readInt();
        mSubHeading = in.readString();
        mTerms = in.readString();
        mOfferTitle = in.readString();
        mOfferSubtitle = in.readString();
        mIsRegisterOnly = in.readByte() != 0;
        mIsReward = in.readByte() != 0;
        mRedemptionType = in.readString();
        // The channel list is rebuilt as a new ArrayList from the strings written by
        // writeStringList; a null list written on the other side comes back as null.
        mRedemptionChannels = in.createStringArrayList();
        // isScanned is read as an int, not a byte, to match the writeInt on the write side.
        isScanned = in.readInt() == 1;
        mImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the Parcel constructor's read order, field by
        // field and type by type.
        dest.writeString(mAlertMessage);
        dest.writeString(mOfferDescription);
        dest.writeString(mOfferExpireDate);
        dest.writeString(mHeading);
        dest.writeString(mOfferImage);
        dest.writeByte((byte) (mIsCoupon ? 1 : 0));
        dest.writeByte((byte) (mIsExpired ? 1 : 0));
        dest.writeByte((byte) (mIsRead ? 1 : 0));
        dest.writeByte((byte) (mIsSeen ? 1 : 0));
        dest.writeString(mMsgCtrImage);
        dest.writeString(mOfferId);
        dest.writeString(mOfferPromoCode);
        dest.writeInt(mRemaining);
        dest.writeInt(mSequence);
        dest.writeString(mSubHeading);
        dest.writeString(mTerms);
        dest.writeString(mOfferTitle);
        dest.writeString(mOfferSubtitle);
        dest.writeByte((byte) (mIsRegisterOnly ? 1 : 0));
        dest.writeByte((byte) (mIsReward ? 1 : 0));
        dest.writeString(mRedemptionType);
        dest.writeStringList(mRedemptionChannels);
        dest.writeInt(isScanned ? 1 : 0);
        dest.writeString(mImageUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR so the platform can rebuild single Offers and
     * Offer arrays from a Parcel.
     */
    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };


    public Boolean getScanned() {
        return isScanned;
    }

    public void setScanned(Boolean scanned) {
        isScanned = scanned;
    }

    /**
     * Declared after the constructors, but parceled first in both directions.
     */
    @Expose
    @SerializedName("alertMessage")
    private String mAlertMessage;

    // Redemption channels
    @Expose
    @SerializedName("redemptionChannels")
    public List<String> mRedemptionChannels;


    /**
     * Maps the snake-case JSON key image_url, unlike the camel-case keys above.
     */
    @Expose
    @SerializedName("image_url")
    private String mImageUrl;

    public Offer() {
    }

    public String getAlertMessage() {
        return mAlertMessage;
    }

    public void setAlertMessage(String mAlertMessage) {
        this.mAlertMessage = mAlertMessage;
    }

    public String getOfferId() {
        return mOfferId;
    }

    public void setOfferId(String mOfferId) {
        this.mOfferId = mOfferId;
    }

    /**
     * Returns the locale-specific half of a pipe-separated title rather than the raw stored value;
     * setOfferTitle stores the raw string.
     */
    public String getOfferTitle() {
        return getSplitedStringDualLanguge(mOfferTitle);
    }

    public void setOfferTitle(String mOfferTitle) {
        this.mOfferTitle = mOfferTitle;
    }

    public String getOfferSubtitle() {
        return getSplitedStringDualLanguge(mOfferSubtitle);
    }

    public void setOfferSubtitle(String mOfferSubtitle) {
        this.mOfferSubtitle = mOfferSubtitle;
    }

    public String getOfferDescription() {
        return getSplitedStringDualLanguge(mOfferDescription);
    }

    public void setOfferDescription(String mOfferDescription) {
        this.mOfferDescription = mOfferDescription;
    }

    public String getOfferExpireDate() {
        return mOfferExpireDate;
    }

    public void setOfferExpireDate(String mOfferExpireDate) {
        this.mOfferExpireDate = mOfferExpireDate;
    }

    /**
     * Returns null when the expiry string is missing, shorter than eight characters or fails to
     * parse; a parse failure is logged rather than thrown.
     */
    public Date getFormattedOfferExpireDate() {
        if (mOfferExpireDate != null && mOfferExpireDate.length() >= 8) {
            try {
                return DATE_FORMAT.parse(mOfferExpireDate);
            } catch (ParseException pe) {
                EvretroLog.Log(TAG + ": " + pe.getLocalizedMessage());
            }
        }
        return null;
    }

    public String getOfferImage() {
        return mOfferImage;
    }

    public void setOfferImage(String mOfferImage) {
        this.mOfferImage = mOfferImage;
    }

    public String getMsgCtrImage() {
        return mMsgCtrImage;
    }

    public void setMsgCtrImage(String mCtrlImage) {
        this.mMsgCtrImage = mCtrlImage;
    }

    /**
     * The primitive flag is boxed on the way out; setIsSeen unboxes its argument, so callers must
     * pass a non-null Boolean.
     */
    public Boolean getIsSeen() {
        return mIsSeen;
    }

    public void setIsSeen(Boolean mIsSeen) {
        this.mIsSeen = mIsSeen;
    }

    public Boolean getIsRead() {
        return mIsRead;
    }

    public void setIsRead(Boolean mIsRead) {
        this.mIsRead = mIsRead;
    }

    public String getTerms() {
        return getSplitedStringDualLanguge(mTerms);
    }

    public void setTerms(String mTerms) {
        this.mTerms = mTerms;
    }

    public String getOfferPromoCode() {
        return mOfferPromoCode;
    }

    public void setOfferPromoCode(String mOfferPromoCode) {
        this.mOfferPromoCode = mOfferPromoCode;
    }

    public void setIsRegisterOnly(boolean isRegisterOnly) {
        mIsRegisterOnly = isRegisterOnly;
    }

    public Boolean getIsRegisterOnly() {
        return mIsRegisterOnly;
    }

    public int getSequence() {
        return mSequence;
    }

    public void setSequence(int mSequence) {
        this.mSequence = mSequence;
    }

    public String getSubHeading() {
        return mSubHeading;
    }

    public void setSubHeading(String mSubHeading) {
        this.mSubHeading = mSubHeading;
    }

    public int getRemaining() {
        return mRemaining;
    }

    public void setRemaining(int mRemaining) {
        this.mRemaining = mRemaining;
    }

    public String getHeading() {
        return mHeading;
    }

    public void setHeading(String mHeading) {
        this.mHeading = mHeading;
    }

    public boolean isExpired() {
        return mIsExpired;
    }

    public void setIsExpired(boolean mIsExpired) {
        this.mIsExpired = mIsExpired;
    }

    public boolean isCoupon() {
        return mIsCoupon;
    }

    public void setIsCoupon(boolean mIsCoupon) {
        this.mIsCoupon = mIsCoupon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<String> getRedemptionChannels() {
        return mRedemptionChannels;
    }

    public void setRedemptionChannels(List<String> redemptionChannels) {
        this.mRedemptionChannels = redemptionChannels;
    }

    /**
     * True whenever the channel list contains mobile, whatever other channels are present; a null
     * list gives false.
     */
    public boolean isMobileOffer() {
        return null != mRedemptionChannels && mRedemptionChannels.contains(MOBILE);
    }

    // Check the offer will be specific to mobile
    public boolean isOnlyMobileOffer() {
        // Example: a list holding only mobile gives true, while mobile plus register gives false
        // here but true from isMobileOffer and isRegisterOffer.
        return null != mRedemptionChannels && mRedemptionChannels.contains(MOBILE) && mRedemptionChannels.size() == 1;
    }

    public boolean getIsReward() {
        return mIsReward;
    }

    public void setIsReward(boolean mIsReward) {
        this.mIsReward = mIsReward;
    }

    public String getmRedemptionType() {
        return mRedemptionType;
    }

    public void setmRedemptionType(String mRedemptionType) {
        this.mRedemptionType = mRedemptionType;
    }

    public boolean isRegisterOffer() {
        return null != mRedemptionChannels && mRedemptionChannels.contains(REGISTER);
    }

    @Override
    public boolean equals(Object obj) {
        // Offers are equal when their offer ids have the same characters; no other field takes
        // part.
        return obj instanceof Offer && ((Offer) obj).getOfferId().contentEquals(getOfferId());
    }

    @Override
    public int hashCode() {
        // Hashes only the offer id, the one field that equals compares.
        return Objects.hash(mOfferId);
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    /**
     * Tests for a literal pipe character with String.contains, which does no regex matching; null
     * gives false.
     */
    private boolean checkDelimiter(final String string) {
        if (string != null) {
            final String delimiterRegx = "|";
            if (string.contains(delimiterRegx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetch default or French option string
     *
     * @param stringFromResponse <default text>|<french text>
     */
    private String getSplitedStringDualLanguge(String stringFromResponse) {
        // Any exception during splitting is logged, and the string as it stood at that point is
        // returned.
        try {
            // In the US region the raw string is returned unchanged, pipe included.
            if(!LocaleUtil.isUSRegion()){
                if (checkDelimiter(stringFromResponse)) {
                    final String delimiter = "\\|";
                    // The pipe is escaped because split takes a regex; trailing empty parts are
                    // dropped, so "A|" yields one part and "|B" yields an empty first part.
                    String text[] = stringFromResponse.split(delimiter);

                    // 0 : main string
                    // 1 : french string
                    stringFromResponse = text[0];
                    // Example: "Free Fries|Frites gratuites" gives "Free Fries" for other default
                    // languages and "Frites gratuites" when the default language code is fr.
                    if (LocaleUtil.getDefaultLanguageCode().equals("fr")) {
                        // A missing or empty second part keeps the first part, so a French user
                        // still gets text.
                        if (text.length > 1) {
                            String frenchString = text[1].toString();

                            if (StringUtils.isNotEmpty(frenchString)) {
                                stringFromResponse = frenchString;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            EvretroLog.Log(e.getLocalizedMessage());
        }

        return stringFromResponse;
    }


    /**
     * True when the redemption type is non-null and non-empty; a string of only spaces still
     * counts.
     */
    public boolean isOfferVersion2() {
        return (getmRedemptionType() != null && !getmRedemptionType().isEmpty());
    }
}
