package com.evretro.mobile.features.aci.domain.model

data class CheckoutId(
    val checkoutId: String,
    val serviceStatus: String,
    val serviceMessages: List<String>,
)
