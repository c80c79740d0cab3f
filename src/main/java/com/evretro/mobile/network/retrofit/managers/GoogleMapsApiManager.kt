/*
 * Static helpers for the Google Places SDK. One builds a fetch request for a place id, and the
 * other initializes the SDK with the key from string resources. Initialization has to happen
 * before a request built here is sent through a Places client.
 */
package com.evretro.mobile.network.retrofit.managers

import android.content.Context
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import kotlin.jvm.JvmStatic

class GoogleMapsApiManager : BaseApiManager() {

    companion object {

        @JvmStatic
        fun createPlaceRequestById(placeID: String): FetchPlaceRequest {
            // Only these fields are requested, so other Place fields come back unset in the fetch
            // result.
            val placeFields: List<Place.Field> = listOf(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG,
                Place.Field.ADDRESS_COMPONENTS
            )
            return FetchPlaceRequest.newInstance(placeID, placeFields)
        }

        // INITIALIZE SDK
        @JvmStatic
        fun initializePlacesSDK(context: Context) {
            // Repeated calls do nothing once the SDK is initialized.
            if (!Places.isInitialized()) {
                val apiKey = EvretroApplication.getInstance().getString(R.string.google_places_api)
                Places.initialize(context, apiKey)
            }
        }
    }
}
