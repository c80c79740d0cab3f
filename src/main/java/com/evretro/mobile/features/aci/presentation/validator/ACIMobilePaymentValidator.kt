/*
 * Contract for checking each card form field, where every method returns true when the input is
 * acceptable and the postal code check takes its pattern from the caller.
 */
package com.evretro.mobile.features.aci.presentation.validator

import kotlin.text.Regex

interface ACIMobilePaymentValidator {
    fun validateCVV(cvv: String): Boolean
    fun validateCreditCardNumber(number: String): Boolean
    fun validateHolderName(name: String): Boolean
    fun validatePostalZipCode(zipCode: String, pattern: Regex): Boolean
    fun validateExpirationDate(month: String, year: String): Boolean
}
