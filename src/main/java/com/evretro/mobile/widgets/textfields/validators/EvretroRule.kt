/*
 * Predefined rules for common text fields; each subclass has a default predicate that callers may
 * replace through its constructor.
 */
package com.evretro.mobile.widgets.textfields.validators

sealed class EvretroRule(
    override val errorMessage: String,
    override val onRule: (input: String) -> Boolean
) : Rule(errorMessage, onRule) {

    /**
     * Fails on empty or whitespace-only input, so "  " is rejected.
     */
    class NotEmpty(
        override val errorMessage: String,
        override val onRule: (input: String) -> Boolean = { input -> input.isNotBlank() }
    ) : EvretroRule(errorMessage, onRule)

    /**
     * At least one uppercase character
     * At least one lowercase character
     * At least one integer
     * No '@' character allowed
     * Minimum length of 6 characters
     * Maximum length of 20 characters
     */
    class Password(
        override val errorMessage: String,
        override val onRule: (input: String) -> Boolean = { input ->
            input.contains(Regex("^(?=.*[a-z])(?=.*[A-Z])(?=^[^@]+$)(?=.*\\d).{6,20}\$")) }
    ) : EvretroRule(errorMessage, onRule)

    class Email(
        override val errorMessage: String,
        override val onRule: (input: String) -> Boolean = { input ->
            !input.endsWith(".") && input.contains(Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}"))
        }
    ) : EvretroRule(errorMessage, onRule)

    /**
     * The anchors require the whole input to be exactly five digits; blank input also passes, so
     * the field stays optional.
     */
    class USZipCode(
        override val errorMessage: String,
        override val onRule: (input: String) -> Boolean = { input ->
            "^[0-9]{5}$".toRegex().containsMatchIn(input) || input.isBlank()
        }
    ) : EvretroRule(errorMessage, onRule)

    /**
     * Letter-digit-letter, optionally followed by a space and digit-letter-digit: "K1A 0B1",
     * "K1A0B1" and "K1A" all pass, as does blank input.
     */
    class CAZipCode(
        override val errorMessage: String,
        override val onRule: (input: String) -> Boolean = { input ->
            "^[a-zA-Z][0-9][a-zA-Z]( ?[0-9][a-zA-Z][0-9])?\$".toRegex().containsMatchIn(input) || input.isBlank()
        }
    ) : EvretroRule(errorMessage, onRule)
}
