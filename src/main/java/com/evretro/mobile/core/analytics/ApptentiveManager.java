package com.evretro.mobile.core.analytics;

import android.content.Context;

/**
 * The offer screens' survey interactions. They are recorded in SurveyManager beside every other
 * survey trigger, so surveys can target them the same way.
 */
public final class ApptentiveManager {

    public static final String OFFER_TAPPED = SurveyManager.OFFER_TAPPED;
    public static final String REDEEM_DEAL_BACK = "redeem_deal_back";

    private ApptentiveManager() {
    }

    public static void engage(Context context, String event) {
        SurveyManager.engage(context, event);
    }
}
