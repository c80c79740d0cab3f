/*
 * Movement method for texts holding TouchableSpans: the span under the finger is shown pressed
 * while it is touched, and a tap on it runs its onClick (through LinkMovementMethod).
 */
package com.evretro.mobile.presentation.util;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * The span caught at ACTION_DOWN; it is cleared when the finger leaves the span or the gesture
     * ends.
     */
    private TouchableSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Null when the touch lands outside every span; later events then only clear the
            // selection.
            mPressedSpan = getPressedSpan(textView, spannable, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                // Selecting the span's range highlights it while it is pressed.
                Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
                        spannable.getSpanEnd(mPressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
            // Moving within the same span keeps it pressed; sliding off cancels the press, so
            // lifting later runs no click.
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            // Delegates only when a press survived; on ACTION_UP the parent then clicks the span
            // under the finger.
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                super.onTouchEvent(textView, spannable, event);
            }
            mPressedSpan = null;
            Selection.removeSelection(spannable);
        }
        // Reports every event as handled, including touches outside any span.
        return true;
    }

    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        // Moves the touch point from view into layout coordinates: x 50, left padding 10 and
        // scroll 0 give 40.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        // The layout is null until the text has been laid out, so no span can be found.
        if (textView.getLayout() == null) {
            return null;
        }
        int line = textView.getLayout().getLineForVertical(y);
        int offset = textView.getLayout().getOffsetForHorizontal(line, x);
        TouchableSpan[] spans = spannable.getSpans(offset, offset, TouchableSpan.class);
        // Takes the spans that cover the touched character offset; when several overlap, the first
        // one returned wins.
        return spans.length > 0 ? spans[0] : null;
    }
}
