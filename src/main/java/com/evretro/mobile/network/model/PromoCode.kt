/*
 * Groups reward and offer ids as two integer lists, each empty unless supplied.
 */
package com.evretro.mobile.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PromoCode(
    val rewards: ArrayList<Int> = arrayListOf(),
    val offers: ArrayList<Int> = arrayListOf()
)
