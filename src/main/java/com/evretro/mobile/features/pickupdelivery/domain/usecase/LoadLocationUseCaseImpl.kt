/*
 * Queries locations by handing the LocationQueryWrapper to LocationRepository with a listener that
 * turns each LocationCore callback into a LocationCallbackState for the caller's lambda. Both
 * success and ambiguous results replace a null or empty list with a new empty list.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.features.pickupdelivery.domain.model.LocationCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.repository.LocationRepository
import com.evretro.mobile.model.requests.location.LocationQueryWrapper
import com.evretro.mobile.presentation.model.EvretroLocation
import io.reactivex.disposables.Disposable

class LoadLocationUseCaseImpl(
    private val locationRepository: LocationRepository
): LoadLocationUseCase {

    override fun invoke(locationQueryWrapper: LocationQueryWrapper,
                        callbackState: (LocationCallbackState) -> Unit) =
        locationRepository.loadLocations(locationQueryWrapper, getLocationCallback(callbackState))

    private fun getLocationCallback(callbackState: (LocationCallbackState) -> Unit) =
        object: LocationCore.LocationCoreResponseListener {
            // The Disposable passed here is not kept, so this use case holds no handle to the
            // subscription.
            override fun onSubscribe(d: Disposable) {}

            // A null or empty result becomes CompletionSuccess with an empty list, so a search
            // that finds nothing is reported as a success, not a failure.
            override fun onCompletionSuccess(response: List<EvretroLocation>?) {
                if (response.isNullOrEmpty()) callbackState(LocationCallbackState.CompletionSuccess(arrayListOf()))
                else callbackState(LocationCallbackState.CompletionSuccess(response))
            }

            override fun onCompletionFailure(failureMessage: String?) =
                callbackState(LocationCallbackState.CompletionFailure(failureMessage.orEmpty()))

            // An ambiguous result keeps its own case even when its list is null or empty; an empty
            // list is passed in that case.
            override fun onAmbiguousLocationResult(locationResults: List<EvretroLocation>?) {
                if (locationResults.isNullOrEmpty()) callbackState(
                    LocationCallbackState.AmbiguousLocationResult(
                        arrayListOf()
                    )
                )
                else callbackState(LocationCallbackState.AmbiguousLocationResult(locationResults))
            }
        }
}
