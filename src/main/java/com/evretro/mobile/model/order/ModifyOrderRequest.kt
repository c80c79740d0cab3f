/*
 * Request payload that carries an order ID, a scheduled time string and an ASAP flag.
 */
package com.evretro.mobile.model.order

data class ModifyOrderRequest(val orderID: Long, val scheduledTime: String, val asapRequest: Boolean)
