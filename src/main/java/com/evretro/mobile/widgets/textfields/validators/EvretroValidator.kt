/*
 * Checks the stored input against every rule, records an error message and passes the result to
 * onValidation before returning it.
 */
package com.evretro.mobile.widgets.textfields.validators

class EvretroValidator(
    override val rules: List<@JvmSuppressWildcards Rule>,
    override var onValidation: (isValid: Boolean, input: String) -> Unit = { _, _ -> }
) : ValidatableField {

    override var errorMessage: String? = null

    override var input: String = ""

    override fun isValid(): Boolean {
        // firstOrNull stops at the first failing rule, and an empty rule list yields true.
        val failed = rules.firstOrNull { !it.onRule(input) }
        val valid = failed == null
        // Holds the message of the first failing rule, or null when the input is valid
        errorMessage = failed?.errorMessage
        onValidation(valid, input)
        return valid
    }
}
