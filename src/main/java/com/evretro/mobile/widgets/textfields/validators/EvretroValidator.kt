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
        // all stops at the first failing rule, and an empty rule list yields true.
        val valid = rules.all { it.onRule(input) }
        // Ends up holding the message of the last rule in the list
        for (rule in rules) {
            errorMessage = rule.errorMessage
        }
        onValidation(valid, input)
        return valid
    }
}
