/*
 * Formats card-number and expiry text in place inside an EditText and passes the result to a
 * callback. Each method strips its separators, rebuilds the string, writes it back with setText,
 * moves the cursor to the end and then calls the listener. A per-mask flag, shared by all callers
 * of this singleton, makes any nested call to the same method return at once while a format is in
 * progress.
 */
package com.evretro.mobile.presentation.util

import android.widget.EditText
import java.util.regex.Pattern

object CreditCardMasks {
    /**
     * Only 0 to 19 plain digits are accepted once spaces are removed.
     */
    private val cardNumberPattern = Pattern.compile("^\\d{0,19}$")

    private const val space = ' '
    /**
     * 19 digits plus the 4 spaces inserted between groups of four.
     */
    private const val CREDIT_CARD_DIGITS_LIMIT = 23
    private const val MODULE = 4
    private const val MONTH_YEAR_MASK = "##/##"
    private var isCreditCardFormatting = false
    private var isMonthYearFormatting = false

    fun applyCreditCardNumberMask(editText: EditText, listener: (String) -> Unit) {
        val editable = editText.text
        // Text longer than the limit, or a nested call during formatting, is left untouched.
        if (!(editable.length <= CREDIT_CARD_DIGITS_LIMIT && !isCreditCardFormatting)) return
        isCreditCardFormatting = true

        val builder = StringBuilder()
        val cardNumber = editable.toString().replace(" ", "")
        // If the digits do not match, the builder stays empty and the field is cleared. Example:
        // "41111111" becomes "4111 1111".
        if (cardNumberPattern.matcher(cardNumber).matches()) {
            for (x in 0 until cardNumber.length) {
                val cardChar = cardNumber[x]
                if (x % MODULE == 0 && x > 0) {
                    builder.append(space)
                }
                builder.append(cardChar)
            }
        }
        val formattedString = builder.toString()
        editText.setText(builder.toString())
        editText.setSelection(editText.text.length)
        listener(formattedString)
        isCreditCardFormatting = false
    }

    fun applyMonthYearMask(editText: EditText?, listener: (String, Boolean) -> Unit) {
        val editable = editText?.text ?: return
        if (isMonthYearFormatting) return
        isMonthYearFormatting = true

        val builder = StringBuilder()
        val monthYear = editable.toString().replace("/", "")
        var charIndex = 0
        var monthYearIndex = 0
        // Each pass uses one input char and one mask slot. At the '/' slot both the slash and the
        // digit are written, using two mask slots, so "1225" becomes "12/25".
        while (monthYearIndex < monthYear.length && charIndex < MONTH_YEAR_MASK.length) {
            if (MONTH_YEAR_MASK[charIndex] == '#') {
                builder.append(monthYear[monthYearIndex])
            } else {
                builder.append(MONTH_YEAR_MASK[charIndex])
                builder.append(monthYear[monthYearIndex])
                charIndex++
            }
            charIndex++
            monthYearIndex++
        }
        val formattedString = builder.toString()
        editText.setText(formattedString)
        editText.setSelection(editText.text.length)
        // The Boolean is true only when the result fills all 5 mask characters.
        listener(formattedString, formattedString.length == MONTH_YEAR_MASK.length)
        isMonthYearFormatting = false
    }
}
