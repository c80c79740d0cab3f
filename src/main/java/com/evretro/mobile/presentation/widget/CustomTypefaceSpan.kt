/*
 * Span that recolors text and swaps in font while keeping the current typeface style, applying the
 * same change when measuring and drawing.
 */
package com.evretro.mobile.presentation.widget

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(
   private val textColor: Int,
   val font: Typeface?,

): MetricAffectingSpan() {
    override fun updateMeasureState(textPaint: TextPaint) {
        update(textPaint)
    }

    override fun updateDrawState(textPaint: TextPaint?) {
        update(textPaint)
    }

    private fun update(tp: TextPaint?) {
        tp!!.color = textColor
        // With no typeface set, style 0 (normal) is used.
        val oldStyle = tp.typeface?.style ?: 0
        tp.typeface = Typeface.create(font, oldStyle)
    }
}
