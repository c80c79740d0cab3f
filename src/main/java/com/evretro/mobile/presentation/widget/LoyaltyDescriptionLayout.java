/*
 * Builds a heading-plus-description view that inflates two TextViews into itself and fills them
 * from XML attributes during construction. The heading is a single SpannableString made from an
 * optional title and an optional subtitle, each with its own typeface and pixel size from
 * resources. When both are present they are joined by a two-space separator. The description text
 * can be replaced later through setDescription, which leaves the heading as it is.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.SerializableTypefaceSpan;

/**
 * Simple 2-line (heading and description) layout
 */
public class LoyaltyDescriptionLayout extends ConstraintLayout {

    /**
     * When a subtitle follows, the title's spans also cover these two spaces, so the gap takes the
     * title's typeface and size.
     */
    final static String TITLE_SUBTITLE_SEPARATOR = "  ";

    private TextView mHeadingText;
    private TextView mDescriptionText;

    public LoyaltyDescriptionLayout(Context context) {
        this(context, null);
    }

    public LoyaltyDescriptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoyaltyDescriptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true the layout's children are added to this view, and the returned
        // view is this layout. Both lookups must run before init, which writes to both fields.
        View view = LayoutInflater.from(context).inflate(R.layout.view_loyalty_description, this, true);
        mHeadingText = (TextView) view.findViewById(R.id.loyalty_description_heading_text);
        mDescriptionText = (TextView) view.findViewById(R.id.loyalty_description_description_text);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads all config parameters from the layout and set text
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values are resolved from the XML attributes, then the default style attribute, with no
        // default style resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoyaltyDescriptionLayout, defStyleAttr, 0);

        // styleable indices: 2 = heading title, 1 = heading subtitle, 0 = description
        final SpannableString headingText = buildHeadingText(context, a.getText(2), a.getText(1));
        mHeadingText.setText(headingText);

        // An unset attribute yields null here, which leaves the description TextView empty.
        final String description = a.getString(0);
        mDescriptionText.setText(description);

        // The TypedArray must be recycled only after the last read from it.
        a.recycle();
    }

    /**
     * Builds a title and subtitle spannable string, with subtitle having different style than the title
     */
    private SpannableString buildHeadingText(Context context, @Nullable CharSequence title, @Nullable CharSequence subtitle) {
        // Example: title "Gold" and subtitle "Tier" give "Gold  Tier", length 10; title alone
        // gives "Gold"; subtitle alone gives "Tier" with no separator.
        StringBuilder headingBuilder = new StringBuilder("");
        if (title != null && title.length() > 0) {
            headingBuilder.append(title);
        }
        if (subtitle != null && subtitle.length() > 0) {
            if (headingBuilder.length() > 0) {
                headingBuilder.append(TITLE_SUBTITLE_SEPARATOR);
            }
            headingBuilder.append(subtitle);
        }
        SpannableString spannable = new SpannableString(headingBuilder.toString());
        // Both annotate methods repeat the builder's null-or-empty checks, so their offsets match
        // the text that was actually built.
        annotateTitle(context, spannable, title, subtitle);
        annotateSubtitle(context, spannable, headingBuilder, subtitle);
        return spannable;
    }

    /**
     * Adds spans for styling the title
     */
    private void annotateTitle(Context context, SpannableString spannable, @Nullable CharSequence title, @Nullable CharSequence subtitle) {
        if (title == null || title.length() == 0) {
            return;
        }
        boolean hasSubtitle = subtitle != null && subtitle.length() > 0;
        final int start = 0;
        // With "Gold" and a subtitle, end = 4 + 2 = 6, covering "Gold  "; without a subtitle end =
        // 4.
        final int end = title.length() + (hasSubtitle ? TITLE_SUBTITLE_SEPARATOR.length() : 0);
        spannable.setSpan(new SerializableTypefaceSpan(getTitleTypeface(context)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(getTitleTextSize(context)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Adds spans for styling the subtitle
     *
     * @param fullHeadingText complete string with title and subtitle
     */
    private void annotateSubtitle(Context context, SpannableString spannable, StringBuilder fullHeadingText, @Nullable CharSequence subtitle) {
        if (subtitle == null || subtitle.length() == 0) {
            return;
        }
        int end = fullHeadingText.length();
        // The subtitle always sits at the end of the text. For "Gold  Tier", end = 10 and start =
        // 6, covering "Tier"; with no title, start is 0.
        int start = end - subtitle.length();
        spannable.setSpan(new SerializableTypefaceSpan(getSubtitleTypeface(context)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(getSubtitleTextSize(context)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private Typeface getTitleTypeface(Context context) {
        return PresentationUtil.getIntroBold(context);
    }

    private int getTitleTextSize(Context context) {
        // getDimensionPixelSize converts the dimension to whole pixels, which is the unit
        // AbsoluteSizeSpan expects by default.
        return context.getResources().getDimensionPixelSize(R.dimen.loyalty_heading_title_text_size);
    }

    private Typeface getSubtitleTypeface(Context context) {
        return PresentationUtil.getIntroRegularItalic(context);
    }

    private int getSubtitleTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.loyalty_heading_subtitle_text_size);
    }

    /**
     * This replaces any description read from XML in init.
     */
    public void setDescription(String description) {
        mDescriptionText.setText(description);
    }
}
