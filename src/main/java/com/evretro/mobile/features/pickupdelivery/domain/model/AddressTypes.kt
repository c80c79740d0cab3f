/*
 * Fixed set of four address kinds, with ordinals following declaration order from HOME to RECENT.
 */
package com.evretro.mobile.features.pickupdelivery.domain.model

/**
 * This class holds the possible options for saved addresses.
 */
@Suppress("EnumNaming")
enum class AddressTypes {
    HOME,
    WORK,
    OTHER,
    RECENT
}
