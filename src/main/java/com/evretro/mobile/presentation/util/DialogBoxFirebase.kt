package com.evretro.mobile.presentation.util

/**
 * Describes a dialog: its scope, target list, localized title and message, display type, link,
 * frequency values and identifier.
 */
data class DialogBoxFirebase(
    val scope: String?,
    val target: ArrayList<String>?,
    val title: TitleLanguageClass,
    val message: MsgLanguageClass,
    val displayType: String?,
    val url: String,
    val frequency: ArrayList<Int>,
    val identifier: Int
)
