/*
 * Serializable pair of Flags values, one for the US and one for Canada.
 */
package com.evretro.mobile.presentation.util

import kotlinx.serialization.Serializable

@Serializable
data class ContactUsFlag(
	val countryUS: Flags,
	val countryCanada: Flags
)
