/*
 * Checks card form fields by passing CVV, number, holder and expiry to the CardPaymentParams
 * helpers of the oppwa SDK, and matches the postal code with a Kotlin Regex instead.
 */
package com.evretro.mobile.features.aci.presentation.validator

import com.oppwa.mobile.connect.payment.card.CardPaymentParams
import kotlin.text.Regex

class ACIMobilePaymentValidatorImpl : ACIMobilePaymentValidator {

    override fun validateCVV(cvv: String): Boolean = CardPaymentParams.isCvvValid(cvv)

    override fun validateCreditCardNumber(number: String): Boolean =
        CardPaymentParams.isNumberValid(number, true)

    override fun validateHolderName(name: String): Boolean = CardPaymentParams.isHolderValid(name)

    /**
     * containsMatchIn succeeds on a match anywhere in the string, so a pattern such as \d{5} also
     * accepts "A12345B" unless it is anchored with ^ and $.
     */
    override fun validatePostalZipCode(zipCode: String, pattern: Regex): Boolean =
        pattern.containsMatchIn(zipCode)

    /**
     * Valid means not expired, so the result is the negation of isCardExpired for the same month
     * and year strings.
     */
    override fun validateExpirationDate(month: String, year: String): Boolean {
        return !CardPaymentParams.isCardExpired(month, year)
    }
}
