/*
 * Pairs an error message with a predicate that tests one input string.
 */
package com.evretro.mobile.widgets.textfields.validators

open class Rule(
    open val errorMessage: String,
    open val onRule: (input: String) -> Boolean
)
