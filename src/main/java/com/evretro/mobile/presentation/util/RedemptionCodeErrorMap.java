/*
 * Maps the error codes of a code redemption to the message shown on the code field. Two local
 * codes stand for failures that are not the service's answer (no connection, a failed call); they
 * are told apart from the service's numeric codes by being negative.
 */
package com.evretro.mobile.presentation.util;

import android.content.Context;

import com.evretro.mobile.R;

public final class RedemptionCodeErrorMap {

    public static final int NO_CONNECTION_ERROR = -1;
    public static final int DEFAULT_SERVICE_ERROR = -2;

    /** The service's answer for a code it does not know. */
    private static final int INVALID_CODE_ERROR = 90;

    private RedemptionCodeErrorMap() {
    }

    /**
     * The local message for the service's error code, or an empty string when the code has none
     * (the caller then shows the service's own message).
     */
    public static String getErrorMessage(Context context, int errorCode) {
        if (context == null) {
            return "";
        }
        switch (errorCode) {
            case INVALID_CODE_ERROR:
                return context.getString(R.string.error_invalid_code);
            default:
                return "";
        }
    }
}
