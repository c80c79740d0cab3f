/*
 * Result of a favorite-location change: success is a singleton with no payload, and failure
 * carries a EvretroError.
 */
package com.evretro.mobile.features.pickupdelivery.domain.model

import com.evretro.mobile.network.model.EvretroError

sealed class FavoriteLocationCallbackState {
    object CompletionSuccess : FavoriteLocationCallbackState()

    class CompletionFailure(val error: EvretroError) : FavoriteLocationCallbackState()
}
