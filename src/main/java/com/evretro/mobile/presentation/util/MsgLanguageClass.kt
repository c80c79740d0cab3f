/*
 * Holds one optional message text in English, Spanish and French.
 */
package com.evretro.mobile.presentation.util

data class MsgLanguageClass(
    val en: String? = null,
    val es: String? = null,
    val fr: String? = null
)
