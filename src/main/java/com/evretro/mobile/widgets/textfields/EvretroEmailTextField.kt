/*
 * Specializes EvretroTextField for email entry: on construction it sets the hint from a string
 * resource and gives the inner text field an email input type.
 */
package com.evretro.mobile.widgets.textfields

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.evretro.mobile.R

class EvretroEmailTextField
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : EvretroTextField(context, attrs, defStyleAttr) {
    init {
        hint = context.getString(R.string.login_email_hint)
        textField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }
}
