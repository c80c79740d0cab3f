/*
 * Four constants naming the kinds of card payment flow in the ACI feature.
 */
package com.evretro.mobile.features.aci.presentation.model

enum class ACIMobilePaymentType {
    ADD_CREDIT_CARD,
    ONE_TIME_PAYMENT,
    ADD_FUNDS_SAVED_CARD,
    ADD_FUNDS_ONE_TIME_PAYMENT
}
