package com.evretro.mobile.presentation.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.io.Serializable;

/**
 * Span that draws and measures its text in the given typeface. It is Serializable so that texts
 * holding it can be kept; the typeface itself is not written out.
 */
public class SerializableTypefaceSpan extends MetricAffectingSpan implements Serializable {
    static final long serialVersionUID = 1L;

    private final transient Typeface mTypeface;

    public SerializableTypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        apply(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        apply(textPaint);
    }

    private void apply(Paint paint) {
        if (mTypeface != null) {
            paint.setTypeface(mTypeface);
        }
    }
}
