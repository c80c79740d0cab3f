/*
 * Screen measure conversions.
 */
package com.evretro.mobile.presentation.util;

import android.content.Context;
import android.util.TypedValue;

public final class DisplayScreen {

    private DisplayScreen() {
    }

    /**
     * Converts density-independent pixels to pixels of this screen.
     */
    public static float convertDpToPixel(float dp, Context context) {
        // Scales dp by the display's density, so at a density of 2.0, 16 dp gives 32 px; the
        // result is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Widens the int and delegates, so both overloads give the same float.
     */
    public static float convertDpToPixel(int dp, Context context) {
        return convertDpToPixel((float) dp, context);
    }
}
