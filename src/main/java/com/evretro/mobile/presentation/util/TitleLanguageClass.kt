/*
 * Holds one optional text in English, Spanish and French.
 */
package com.evretro.mobile.presentation.util

data class TitleLanguageClass(
    val en: String? = null,
    val es: String? = null,
    val fr: String? = null
)
