/*
 * Strips a phone number down to digits, using the platform normalizer on Lollipop and later and a
 * regex fallback on older versions.
 */
package com.evretro.mobile.presentation.util;

import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PhoneNumberUtils {

    private static final String ALL_NON_DIGITS_PATTERN = "[^\\d]";

    @NonNull
    public static String normalizeNumber(@Nullable String number) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return android.telephony.PhoneNumberUtils.normalizeNumber(number);
        }

        // The fallback turns null into "" and removes every non-digit, including '+'.
        return number != null ? number.replaceAll(ALL_NON_DIGITS_PATTERN, "") : "";
    }
}
