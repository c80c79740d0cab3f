/*
 * Holds the title, texts and negative-button label for a biometric dialog, with confirmation off
 * by default.
 */
package com.evretro.mobile.component.security.model

data class BiometricPromptData(
    val title: String, //Title of the dialog
    val description: String, //Description of the dialog
    val subtitle: String, //Subtitle for the dialog
    val negativeButtonLabel: String, //Label of the negative button
    val isConfirmationRequired: Boolean = false
)
