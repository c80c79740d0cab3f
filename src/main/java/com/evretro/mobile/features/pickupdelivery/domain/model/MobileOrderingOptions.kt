/*
 * Serializable wrapper for a list of option strings, encoded under the property name options.
 */
package com.evretro.mobile.features.pickupdelivery.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class MobileOrderingOptions(val options: List<String>)
