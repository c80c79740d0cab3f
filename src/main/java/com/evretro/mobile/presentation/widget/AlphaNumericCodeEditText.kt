/*
 * One box of CodeEntryView: an EditText that takes a single letter or digit. Other characters are
 * dropped as they are typed or pasted.
 */
package com.evretro.mobile.presentation.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText

class AlphaNumericCodeEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        filters = arrayOf(InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            for (i in start until end) {
                if (Character.isLetterOrDigit(source[i])) kept.append(source[i])
            }
            if (kept.length == end - start) null else kept
        }, InputFilter.LengthFilter(1))
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        isSingleLine = true
        gravity = Gravity.CENTER
    }
}
