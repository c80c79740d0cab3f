/*
 * Lists the payment types an order can carry and turns each one into display text taken from
 * string resources.
 */
package com.evretro.mobile.presentation.model;

import android.content.Context;

import com.evretro.mobile.R;

public enum PaymentType {
    STORED_CC, ONETIME_CC, GOOGLE_PAY, MOBILE_PAY, GIFT_CARD, NOT_REQUIRED, SECURE_ECOMM;

    /**
     * Returns name of enum.
     *
     * @return name of enum.
     */
    public String toString() {
        // Returns the constant name, so MOBILE_PAY yields "MOBILE_PAY" and not the readable label
        // from toReadableString.
        return this.name();
    }

    /**
     * Returns more user-readable representation of value for display in views.
     *
     * @param context context used to get string resources.
     */
    public String toReadableString(final Context context) {
        String readable;
        // Each type maps to its own string resource. SECURE_ECOMM has no case and falls to
        // default, which gives the not-applicable text. A context is required because every result
        // is read from resources.
        switch (this) {
            case STORED_CC:
                readable = context.getString(R.string.stored_credit_card);
                break;
            case GOOGLE_PAY:
                readable = context.getString(R.string.google_pay);
                break;
            case ONETIME_CC:
                readable = context.getString(R.string.one_time_credit_card);
                break;
            case MOBILE_PAY:
                readable = context.getString(R.string.digital_account);
                break;
            case GIFT_CARD:
                readable = context.getString(R.string.gift_card);
                break;
            case NOT_REQUIRED:
                readable = context.getString(R.string.not_required);
                break;
            default:
                readable = context.getString(R.string.not_applicable);
                break;
        }

        return readable;
    }
}
