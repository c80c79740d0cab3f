/*
 * Generic success-or-error result for delivery calls; out T lets a subtype's state stand where a
 * supertype's state is expected.
 */
package com.evretro.mobile.features.pickupdelivery.domain.model

import com.evretro.mobile.network.model.EvretroError

sealed class DeliveryCallbackState<out T> {
    class CompletionFailure<out T>(val error: EvretroError) : DeliveryCallbackState<T>()
    class CompletionSuccess<out T>(val data: T) : DeliveryCallbackState<T>()
}
