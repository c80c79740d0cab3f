/*
 * Result of a location lookup. Success and ambiguous both carry a EvretroLocation list, so callers
 * must branch on the class; failure holds only a message.
 */
package com.evretro.mobile.features.pickupdelivery.domain.model

import com.evretro.mobile.presentation.model.EvretroLocation

sealed class LocationCallbackState {
    class CompletionSuccess(val data: List<EvretroLocation>) : LocationCallbackState()

    class CompletionFailure(val failureMessage: String) : LocationCallbackState()

    class AmbiguousLocationResult(val data: List<EvretroLocation>) : LocationCallbackState()
}
