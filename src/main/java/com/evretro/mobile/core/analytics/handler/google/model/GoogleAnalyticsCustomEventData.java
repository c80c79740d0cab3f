package com.evretro.mobile.core.analytics.handler.google.model;

import android.os.Bundle;

/**
 * A custom event's category, action and label.
 */
public class GoogleAnalyticsCustomEventData implements GoogleAnalyticsDataRepresentable {

    private String mEventCategory;
    private String mEventAction;
    private String mEventLabel;

    public GoogleAnalyticsCustomEventData(String eventCategory, String eventAction) {
        mEventCategory = eventCategory;
        mEventAction = eventAction;
    }

    public String getEventCategory() {
        return mEventCategory;
    }

    public void setEventCategory(String eventCategory) {
        mEventCategory = eventCategory;
    }

    public String getEventAction() {
        return mEventAction;
    }

    public void setEventAction(String eventAction) {
        mEventAction = eventAction;
    }

    public String getEventLabel() {
        return mEventLabel;
    }

    public void setEventLabel(String eventLabel) {
        mEventLabel = eventLabel;
    }

    /**
     * A null label leaves its key out.
     */
    @Override
    public Bundle toGoogleAnalyticsDataFormat() {
        Bundle bundle = new Bundle();
        bundle.putString("event_category", mEventCategory);
        bundle.putString("event_action", mEventAction);
        if (mEventLabel != null) {
            bundle.putString("event_label", mEventLabel);
        }
        return bundle;
    }
}
