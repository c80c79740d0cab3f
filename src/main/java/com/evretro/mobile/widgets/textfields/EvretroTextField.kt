/*
 * A labelled text field with validation. It makes its own edit text (declare none inside it in a
 * layout). A validator added with addValidator checks the text as it changes; when the field
 * loses focus the check's error message is shown or cleared and the caller hears the text and
 * whether it is valid.
 */
package com.evretro.mobile.widgets.textfields

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import com.evretro.mobile.R
import com.evretro.mobile.widgets.textfields.validators.EvretroValidator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

open class EvretroTextField
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : TextInputLayout(context, attrs, defStyleAttr) {

    // The callers find the edit text by the id edit_text_field.
    protected val textField: TextInputEditText = TextInputEditText(getContext()).apply { id = R.id.edit_text_field }

    init {
        addView(textField, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    fun setMaxLength(maxLength: Int) {
        textField.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    fun setText(text: String?) {
        textField.setText(text)
    }

    // Accessibility services read textToRead in place of the field's content.
    fun setAccessibilityWhenUsingHint(textToRead: String) {
        textField.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.text = textToRead
            }
        }
    }

    fun addValidator(validator: EvretroValidator, onFocusLost: (String, Boolean) -> Unit = { _, _ -> }) {
        textField.doAfterTextChanged { text ->
            if (validator.validate(text.toString())) {
                error = null
            }
        }
        textField.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val text = textField.text?.toString().orEmpty()
                val valid = validator.validate(text)
                error = if (valid) null else validator.errorMessage
                onFocusLost(text, valid)
            }
        }
    }
}
