/*
 * Whether the device can take a fingerprint (strong biometric) now: hardware present, a print
 * enrolled, and the check allowed.
 */
package com.evretro.mobile.component.security;

import android.content.Context;

import androidx.biometric.BiometricManager;

public final class FingerprintUtil {

    private FingerprintUtil() {
    }

    public static boolean isSystemFingerprintAvailable(Context context) {
        if (context == null) {
            return false;
        }
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
