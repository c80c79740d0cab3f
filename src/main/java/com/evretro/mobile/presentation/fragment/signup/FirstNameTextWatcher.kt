/*
 * Mirrors the first-name field into a shared Ref. When one edit adds more than one character,
 * focus moves to the last-name field.
 */
package com.evretro.mobile.presentation.fragment.signup

import android.text.Editable
import android.text.TextWatcher
import com.evretro.mobile.R
import com.evretro.mobile.presentation.widget.AccountEditText
import kotlin.jvm.internal.Ref

class FirstNameTextWatcher(private val firstName : Ref.ObjectRef<String>, private val fragment: SignUpAccountDetailsFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // The growth is measured against the stored value: "Al" becoming "Alexander" gives 9 - 2 =
        // 7 and moves focus, while a single keystroke does not.
        if (s.length - firstName!!.element.length > 1) {
            firstName.element = s.toString()
            val lastNameEditText = fragment.view!!.findViewById<AccountEditText>(R.id.last_name_edittext)
            lastNameEditText?.requestFocus()
        } else {
            firstName.element = s.toString()
        }
    }

}
