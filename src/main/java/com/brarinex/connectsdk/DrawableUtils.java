package com.brarinex.connectsdk;

import android.content.Context;

/**
 * Checks on the drawables used as notification icons.
 */
class DrawableUtils {

    /**
     * True when the id names a drawable of this app or of the platform.
     */
    static boolean iconExists(Context context, int iconId) {
        if (iconId == 0) {
            return false;
        }
        try {
            return context.getResources().getDrawable(iconId, null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The launcher icon of the package, or -1 when the package is not found.
     */
    static int getDefaultLauncherIconByPackageName(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).icon;
        } catch (Exception e) {
            return -1;
        }
    }
}
