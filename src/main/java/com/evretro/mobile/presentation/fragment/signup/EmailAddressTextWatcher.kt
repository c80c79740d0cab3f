/*
 * Mirrors the email field into a shared Ref as it changes. When one edit grows the text by more
 * than one character, such as a paste, it moves focus to the password field.
 */
package com.evretro.mobile.presentation.fragment.signup

import android.text.Editable
import android.text.TextWatcher
import com.evretro.mobile.R
import com.evretro.mobile.presentation.widget.AccountEditText
import kotlin.jvm.internal.Ref

class EmailAddressTextWatcher(private val emailAddress: Ref.ObjectRef<String>, private val fragment: SignUpAccountDetailsFragment) : TextWatcher {


    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {


    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // The growth is measured against the previously stored text: from "" to ten characters
        // gives 10 > 1 and moves focus, while typing one character does not.
        if (s.length - emailAddress!!.element.length > 1) {
            emailAddress.element = s.toString()
            val passwordEditText = fragment.view!!.findViewById<AccountEditText>(R.id.password_edittext)
            passwordEditText?.requestFocus()
        } else {
            emailAddress.element = s.toString()
        }
    }
}
