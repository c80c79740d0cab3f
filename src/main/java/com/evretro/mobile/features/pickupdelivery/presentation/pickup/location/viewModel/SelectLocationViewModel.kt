/*
 * Backs a pickup-location picker by keeping one shared LocationQueryWrapper (an address or device
 * location plus amenity filters), running injected use cases for nearby locations, favorites and a
 * single site lookup, and publishing each result as ViewState LiveData. The UI passes the raw
 * nearby and favorite lists back through handleNearbyLocations and handleFavoriteLocations, which
 * flag nearby entries that are favorites and drop entries outside the current user's country. Map
 * markers sit in two id-keyed lists so a location can find its marker and a tapped marker can find
 * its location. A query must be set through setQueryAddress or searchQueryLocation first, because
 * loadLocation does nothing while isAddressValid returns false.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.Marker
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.core.util.viewstate.postLoading
import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.model.FavoriteLocationCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.model.LocationCallbackState
import com.evretro.mobile.model.requests.location.LocationQueryWrapper
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.model.LocationAmenity
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.SingleLiveDataEvent
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData
import javax.inject.Inject

/**
 * The injected LocationQueryWrapper is changed in place by initAmenities, setQueryAddress,
 * setFilters and searchQueryLocation, so every later load sees the query built up by those calls.
 */
class SelectLocationViewModel @Inject constructor (private val customerCore: CustomerCore,
                                                   private val usecaseDependencies: SelectLocationUsecaseDependencies,
                                                   private val locationQueryWrapper: LocationQueryWrapper
                                                   ): ViewModel() {

    private val _nearbyLocationViewStateLiveData = MutableLiveData<ViewState<List<EvretroLocation>>>()
    val nearbyLocationViewStateLiveData =
        _nearbyLocationViewStateLiveData.asLiveData()

    private val _favoriteLocationsViewStateLiveData = MutableLiveData<ViewState<List<EvretroLocation>>>()
    val favoriteLocationsViewStateLiveData =
        _favoriteLocationsViewStateLiveData.asLiveData()

    private val _favoriteLocationsLiveData = MutableLiveData<List<EvretroLocation>>()
    val favoriteLocationsLiveData = _favoriteLocationsLiveData.asLiveData()

    private val _nearbyLocationsLiveData = MutableLiveData<List<EvretroLocation>>()
    val nearbyLocationsLiveData = _nearbyLocationsLiveData.asLiveData()

    private val _locationEnabledLiveData = MutableLiveData<Boolean>()
    val locationEnabledLiveData = _locationEnabledLiveData.asLiveData()

    private val _evretroLocationBySiteIdViewStateLiveData = SingleLiveDataEvent<ViewState<EvretroLocation>>()
    val evretroLocationBySiteIdViewStateLiveData =
        _evretroLocationBySiteIdViewStateLiveData.asLiveData()

    private val _amenitiesLiveData = MutableLiveData<List<Pair<LocationAmenity, Boolean>>>()
    val amenitiesLiveData = _amenitiesLiveData.asLiveData()

    private val _favoriteErrorLiveData = MutableLiveData<EvretroError>()
    val favoriteErrorLiveData = _favoriteErrorLiveData.asLiveData()

    /**
     * The initial value is computed during construction, so the list has one flag per
     * LocationAmenity before any observer attaches.
     */
    private val _selectedFiltersMutable = MutableLiveData<List<Boolean>> (getInitialValuesForSelectedFilters())

    val selectedFiltersLiveData = _selectedFiltersMutable.asLiveData()

    /**
     * Holds location id and marker pairs that setupMarkers replaces as a whole; a null marker is
     * stored as is, so findMarker can return null even when the id matches.
     */
    val favoriteLocationsMarker = mutableListOf<Pair<String, Marker?>>()

    val nearbyLocationsMarker = mutableListOf<Pair<String, Marker?>>()

    fun initAmenities() {
        val amenities = LocationAmenity.values()
        // Pairs every amenity with a flag that is true only for has_mobile_order, and the next
        // line adds that amenity to the query so the shown filters match the search.
        _amenitiesLiveData.value = amenities.map { if (LocationAmenity.has_mobile_order == it) it to true else it to false }
        locationQueryWrapper.addQueryFilter(LocationAmenity.has_mobile_order)
    }

    fun shouldDisplayDistanceInMiles(): Boolean = PresentationUtil.displayDistanceInMiles(customerCore.retrieveCurrentUser())

    fun setQueryAddress(currentLocation: Location) {
        // The device location is used only when no address has been entered, so a typed search
        // keeps priority over later location updates.
        if (locationQueryWrapper.queryAddress.isNullOrEmpty()) {
            locationQueryWrapper.setQueryLocation(currentLocation)
        }
    }

    fun setFilters(filters: BooleanArray?) {
        // A null array leaves the filters already on the query untouched.
        filters?.let { locationQueryWrapper.setQueryFilters(filters) }
    }

    fun loadLocation() {
        if (locationQueryWrapper.isAddressValid()) {
            // The use case callback writes with value rather than postValue, so it has to be
            // delivered on the main thread, where LiveData allows setValue.
            _nearbyLocationViewStateLiveData.postLoading()
            usecaseDependencies.loadLocationUseCase.invoke(locationQueryWrapper) { locationCallbackState ->
                _nearbyLocationViewStateLiveData.value = handleLocationCallbackState(locationCallbackState)
            }
        }
    }

    fun loadEvretroLocationBySiteIdUseCase(siteId: String) {
        _evretroLocationBySiteIdViewStateLiveData.postLoading()
        usecaseDependencies.evretroLocationBySiteIdUseCase.invoke(siteId) { evretroLocationBySiteIdCallbackState ->
            _evretroLocationBySiteIdViewStateLiveData.value = handlePickupCallbackState(evretroLocationBySiteIdCallbackState)
        }
    }

    fun loadFavoriteLocations(isLocationEnabled: Boolean) {
        _favoriteLocationsViewStateLiveData.postLoading()
        usecaseDependencies.loadFavoriteLocationsUseCase.invoke(isLocationEnabled) { locationCallbackState ->
            _favoriteLocationsViewStateLiveData.value = handleLocationCallbackState(locationCallbackState)
        }
    }

    /**
     * An ambiguous result is shown as a success, the same as CompletionSuccess, so the UI still
     * gets the candidate list; only CompletionFailure becomes an error, wrapping its message in a
     * EvretroError.
     */
    private fun handleLocationCallbackState(locationCallbackState: LocationCallbackState): ViewState<List<EvretroLocation>>? {
        return when (locationCallbackState) {
            is LocationCallbackState.AmbiguousLocationResult -> {
                ViewState.success(locationCallbackState.data)
            }
            is LocationCallbackState.CompletionFailure -> {
                ViewState.failure(EvretroError(message = locationCallbackState.failureMessage))
            }
            is LocationCallbackState.CompletionSuccess -> {
                ViewState.success(locationCallbackState.data)
            }
        }
    }

    fun setLocationEnabled(locationEnabled: Boolean) {
        _locationEnabledLiveData.value = locationEnabled
    }

    fun searchQueryLocation(query: String) {
        // A blank or whitespace-only query is ignored. Otherwise it replaces the query address and
        // starts a nearby load at once.
        if (query.isNotBlank()) {
            locationQueryWrapper.setQueryAddress(query)
            loadLocation()
        }
    }

    fun handleFavoriteLocations(data: List<EvretroLocation>) {
        // The favorites are posted asynchronously, but the filtering below uses the data argument
        // directly, so it does not wait for that post to land.
        _favoriteLocationsLiveData.postValue(data)
        // Stops here when there are no nearby locations yet or the list is empty, and then the
        // nearby list is left as it was.
        val nearbyLocations = nearbyLocationsLiveData.value?.takeIf { it.isNotEmpty() } ?: return
        val filteredNearbyLocations = getFilteredNearbyLocations(nearbyLocations, data)
        _nearbyLocationsLiveData.value = filteredNearbyLocations
    }

    fun handleNearbyLocations(data: List<EvretroLocation>) {
        // Reads the favorites value directly, so a favorites post from handleFavoriteLocations
        // that has not been applied yet is not seen, and the nearby list is then only filtered
        // by the signed-in user's country (a guest's list passes through).
        val favoriteLocations = _favoriteLocationsLiveData.value ?: emptyList()
        val filteredNearbyLocations = if (favoriteLocations.isNotEmpty()) {
            getFilteredNearbyLocations(data, favoriteLocations)
        } else {
            customerCore.retrieveCurrentUser()?.let { user -> data.filter { it.country == user.country } } ?: data
        }
        _nearbyLocationsLiveData.value = filteredNearbyLocations
    }

    fun setupMarkers(isFavorite: Boolean, markers: List<Pair<String, Marker?>>) {
        if (isFavorite) {
            favoriteLocationsMarker.clear()
            favoriteLocationsMarker.addAll(markers)
        } else {
            nearbyLocationsMarker.clear()
            nearbyLocationsMarker.addAll(markers)
        }
    }

    private fun getFilteredNearbyLocations(
        data: List<EvretroLocation>,
        favoriteLocationsList: List<EvretroLocation>
    ): List<EvretroLocation> {
        // Only the ids are used, through containsKey below; the isFavorite values stored in the
        // map are never read.
        val favoriteLocations = favoriteLocationsList.associate { it.id to it.isFavorite }
        // Keeps only locations in the current user's country, then sets each one's isFavorite. For
        // example, nearby A, B and C with favorites [B] give B true and A and C false.
        return data
            .filter { it.country == customerCore.retrieveCurrentUser().country }
            .map {
                // apply changes the EvretroLocation objects themselves, so any other list that
                // holds the same instances sees the new isFavorite.
                it.apply { isFavorite = favoriteLocations.containsKey(it.id) }
            }
    }

    /**
     * Returns the amenities whose flag is true, or an empty list before the amenities have been
     * set.
     */
    fun getActiveFilters(): List<Pair<LocationAmenity, Boolean>> = (amenitiesLiveData.value ?: mutableListOf()).filter { it.second }

    fun updateFavorite(location: EvretroLocation, checked: Boolean) {
        usecaseDependencies.favoriteLocationUseCase.invoke(location, checked) { callbackState ->
            handleFavoriteLocationCallback(callbackState = callbackState)
        }
    }

    private fun handleFavoriteLocationCallback(callbackState: FavoriteLocationCallbackState) {
        if(callbackState is FavoriteLocationCallbackState.CompletionFailure) {
            _favoriteErrorLiveData.value = callbackState.error
        } else if (callbackState == FavoriteLocationCallbackState.CompletionSuccess) {
            // Refreshes favorites using the last location-enabled flag, or false if
            // setLocationEnabled was never called; any other callback state is ignored.
            loadFavoriteLocations(_locationEnabledLiveData.value ?: false)
        }
    }

    fun getCurrentLocation(): Location? {
        return locationQueryWrapper.queryLocation
    }

    fun getLocationMarker(isFavorite: Boolean, location: EvretroLocation): Marker? {
        return if (isFavorite) {
            findMarker(location, favoriteLocationsMarker)
        } else {
            findMarker(location, nearbyLocationsMarker)
        }
    }

    private fun findMarker(
        location: EvretroLocation,
        markers: List<Pair<String, Marker?>>
    ) = markers.firstOrNull { (id, _) -> id == location.id }?.second

    fun findLocationFromMarker(
        marker: Marker,
        isFavorite: Boolean
    ): EvretroLocation? {
        return if (isFavorite) {
            findLocation(marker, favoriteLocationsMarker, favoriteLocationsLiveData.value ?: emptyList())
        } else {
            findLocation(marker, nearbyLocationsMarker, nearbyLocationsLiveData.value  ?: emptyList())
        }
    }

    private fun findLocation(marker: Marker, markers: List<Pair<String, Marker?>>, locations: List<EvretroLocation>): EvretroLocation? {
        // Matches by the map marker's own id, then looks the location up by the stored location
        // id; it returns null if the marker is not in the list or that location is missing from
        // the current list.
        val markerId = markers.firstOrNull { it.second?.id == marker.id }?.first
        return locations.firstOrNull { it.id == markerId }
    }

    /**
     * Maps the DeliveryCallbackState from the site lookup to a failure carrying its error, or to a
     * success carrying its data.
     */
    private fun <T> handlePickupCallbackState(removeSavedAddressCallbackState: DeliveryCallbackState<T>): ViewState<T>? {
        return when (removeSavedAddressCallbackState) {
            is DeliveryCallbackState.CompletionFailure -> {
                ViewState.failure(removeSavedAddressCallbackState.error)
            }
            is DeliveryCallbackState.CompletionSuccess -> {
                ViewState.success(removeSavedAddressCallbackState.data)
            }
        }
    }

    fun setSelectedFilters(selectedFilters: List<Boolean>) {
        _selectedFiltersMutable.value = selectedFilters
    }

    // Only the first filter starts out selected.
    private fun getInitialValuesForSelectedFilters(): List<Boolean> {
        val amenityIds = LocationAmenity.values()
        // Index 0 is the first value of LocationAmenity; with four amenities the list is [true,
        // false, false, false].
        return BooleanArray(size = amenityIds.size) {
            it == 0
        }.toList()
    }

    fun setActiveAmenities(activeAmenities: List<Boolean>?) {
        val amenityResults = mutableListOf<Pair<LocationAmenity, Boolean>>()
        val amenityIds = LocationAmenity.values()
        // Entry i pairs with LocationAmenity.values()[i], so the list must follow the enum's
        // declaration order and be no longer than it. A null list publishes an empty amenity list.
        activeAmenities?.forEachIndexed { index, isActive ->
            amenityResults.add(Pair(amenityIds[index], isActive))
        }
        _amenitiesLiveData.value = amenityResults
    }
}
