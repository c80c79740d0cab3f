/*
 * Mirrors the last-name field into a shared Ref. When one edit adds more than one character, focus
 * moves on to the email field, continuing the chain that starts at first name.
 */
package com.evretro.mobile.presentation.fragment.signup

import android.text.Editable
import android.text.TextWatcher
import com.evretro.mobile.R
import com.evretro.mobile.presentation.widget.AccountEditText
import kotlin.jvm.internal.Ref

class LastNameTextWatcher(private val lastName: Ref.ObjectRef<String>, private val fragment: SignUpAccountDetailsFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // The growth is compared with the stored value, so deleting text or typing one character
        // only updates the Ref.
        if (s.length - lastName!!.element.length > 1) {
            lastName.element = (s.toString())
            val emailAddressEditText = fragment.view!!.findViewById<AccountEditText>(R.id.email_address_edittext)

            emailAddressEditText?.requestFocus()
        } else {
            lastName.element= (s.toString())
        }
    }
}
