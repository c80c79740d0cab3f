/*
 * Contract for a field checked against a rule list: validate stores the input first, then
 * delegates to the implementer's isValid, which reads that stored input.
 */
package com.evretro.mobile.widgets.textfields.validators

interface ValidatableField {
    val rules: List<Rule>

    var onValidation: (isValid: Boolean, input: String) -> Unit
    var input: String
    var errorMessage: String?

    /**
     * Verify that [input] is valid against [rules]
     * @param input String to test
     * @return true if valid
     */
    fun validate(
        input: String
    ): Boolean {
        this.input = input

        return isValid()
    }

    fun isValid(): Boolean
}
