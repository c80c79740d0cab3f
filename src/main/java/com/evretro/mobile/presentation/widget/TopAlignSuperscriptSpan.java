/*
 * Superscript span that draws its characters at half size with their top raised to the top of the
 * surrounding text; the shift share (0 to 1) given at construction lowers them by that part of the
 * distance.
 */
package com.evretro.mobile.presentation.widget;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class TopAlignSuperscriptSpan extends SuperscriptSpan {

    private static final float FONT_SCALE = 2f;

    private final float shiftPercentage;

    public TopAlignSuperscriptSpan(float shiftPercentage) {
        this.shiftPercentage = shiftPercentage;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        float ascent = textPaint.ascent();
        textPaint.setTextSize(textPaint.getTextSize() / FONT_SCALE);
        float smallAscent = textPaint.ascent();
        // Ascents are negative: the difference moves the smaller text up until both tops meet.
        textPaint.baselineShift += (int) ((ascent - smallAscent) * (1f - shiftPercentage));
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        updateDrawState(textPaint);
    }
}
