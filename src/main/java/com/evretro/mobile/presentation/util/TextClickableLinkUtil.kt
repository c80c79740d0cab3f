/*
 * Builds clickable text spans with custom link styling and prepares a TextView so that such spans
 * receive taps.
 */
package com.evretro.mobile.presentation.util

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat

/**
 * updateDrawState calls super first for the default link paint, then forces underline and the
 * given colour, and applies bold only when isBoldStyle is true.
 */
fun getClickableSpan(onClick: () -> Unit, linkColor: Int, isBoldStyle: Boolean = false) = object :
    ClickableSpan() {

    override fun onClick(widget: View) {
        onClick()
    }

    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.isUnderlineText = true
        textPaint.color = linkColor
        if (isBoldStyle) {
            textPaint.typeface = Typeface.DEFAULT_BOLD
        }
    }
}

/**
 * Makes clickable spans in this text view respond to clicks, without highlight, and accessible
 */
fun TextView.applyLinkClickableStyle() {
    // ClickableSpan.onClick only fires when the TextView uses LinkMovementMethod.
    movementMethod = LinkMovementMethod()
    highlightColor = Color.TRANSPARENT
    ViewCompat.enableAccessibleClickableSpanSupport(this)
}
