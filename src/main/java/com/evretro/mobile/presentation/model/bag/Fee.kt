package com.evretro.mobile.presentation.model.bag

import java.io.Serializable

/**
 * A fee charged on the order (for example a service fee): its id, how many times it is charged,
 * its name and its price.
 */
data class Fee(
    val id: Long,
    val quantity: Int,
    val name: String,
    val price: Float
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
