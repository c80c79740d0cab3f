/*
 * Holds one custom event's fields as plain mutable strings and turns them into the Bundle the
 * analytics connectors send. Category and action come from the constructor and everything else
 * from setters. toGoogleAnalyticsDataFormat reads the fields only when it is called, so a setter
 * run after construction still reaches the Bundle. The Kotlin event classes each build one
 * instance and set its label in their init blocks. MissingOfferItemModalData overrides the
 * conversion; the anonymous subclasses in LoginMethodEvent and SignUpEvent call it first and then
 * add a method key.
 */
package com.evretro.mobile.core.analytics.handler.google.model;

import android.os.Bundle;

/**
 * A custom event's category, action and label, plus the optional page and call-to-action fields
 * that some events add (virtual page title, page type, event name, CTA name, fulfillment action
 * type and fulfillment name). Each optional field is sent only when set.
 */
public class GoogleAnalyticsCustomEventData implements GoogleAnalyticsDataRepresentable {

    private String mEventCategory;
    private String mEventAction;
    private String mEventLabel;
    private String mVirtualPageTitle;
    private String mPageType;
    private String mEvent;
    private String mCtaName;
    private String mActionType;
    private String mFulfillmentName;

    /**
     * The label and all optional fields start null, so an instance given only these two values
     * converts to a Bundle with just event_category and event_action.
     */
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

    public String getVirtualPageTitle() {
        return mVirtualPageTitle;
    }

    public void setVirtualPageTitle(String virtualPageTitle) {
        mVirtualPageTitle = virtualPageTitle;
    }

    public String getPageType() {
        return mPageType;
    }

    public void setPageType(String pageType) {
        mPageType = pageType;
    }

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        mEvent = event;
    }

    public String getCtaName() {
        return mCtaName;
    }

    public void setCtaName(String ctaName) {
        mCtaName = ctaName;
    }

    public String getActionType() {
        return mActionType;
    }

    public void setActionType(String actionType) {
        mActionType = actionType;
    }

    public String getFulfillmentName() {
        return mFulfillmentName;
    }

    public void setFulfillmentName(String fulfillmentName) {
        mFulfillmentName = fulfillmentName;
    }

    /**
     * Category and action are always written; a null label or optional field leaves its key out.
     */
    @Override
    public Bundle toGoogleAnalyticsDataFormat() {
        Bundle bundle = new Bundle();
        // Written even when null: Bundle keeps a null mapping, so the key is present with no
        // value.
        bundle.putString("event_category", mEventCategory);
        bundle.putString("event_action", mEventAction);
        putIfSet(bundle, "event_label", mEventLabel);
        putIfSet(bundle, "virtual_page_title", mVirtualPageTitle);
        putIfSet(bundle, "page_type", mPageType);
        putIfSet(bundle, "event", mEvent);
        putIfSet(bundle, "cta_name", mCtaName);
        putIfSet(bundle, "action_type", mActionType);
        putIfSet(bundle, "fulfillment_name", mFulfillmentName);
        return bundle;
    }

    private static void putIfSet(Bundle bundle, String key, String value) {
        // Only null is skipped; an empty string is still written under its key.
        if (value != null) {
            bundle.putString(key, value);
        }
    }
}
