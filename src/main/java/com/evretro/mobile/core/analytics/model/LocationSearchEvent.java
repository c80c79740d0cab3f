package com.evretro.mobile.core.analytics.model;

/**
 * A restaurant search: the text searched, whether the address was ambiguous and, if so, the
 * address the user picked.
 */
public class LocationSearchEvent extends AnalyticsEvent {

    private String mText = NOT_AVAILABLE;
    private String mIsAmbiguous = NO;
    private String mAmbiguousSelection = NOT_AVAILABLE;

    public LocationSearchEvent() {
        super("Location Search");
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getIsAmbiguous() {
        return mIsAmbiguous;
    }

    public void setIsAmbiguous(boolean isAmbiguous) {
        mIsAmbiguous = yesNo(isAmbiguous);
    }

    public String getAmbiguousSelection() {
        return mAmbiguousSelection;
    }

    public void setAmbiguousSelection(String ambiguousSelection) {
        mAmbiguousSelection = ambiguousSelection;
    }
}
