/*
 * Shows a location picker that pairs a map with a two-tab pager of nearby and favorite locations,
 * where the user can search, filter by amenity, mark favorites and choose one. onViewCreated wires
 * things in order: it sets up amenities, builds the pager and tabs, starts permission-driven
 * loading, attaches the map to the app bar, and then registers observers and listeners. Loaded
 * lists flow from the view model through observers into setupMarkers, which redraws the map pins
 * and hands them back to the view model, so later marker or list taps can be matched to a
 * location. Choosing a location fetches it by site id, and on success passes it to the
 * activity-scoped shared view model and navigates up. The MapView is created by hand here, so the
 * fragment forwards the map lifecycle callbacks to it.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.location

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayoutMediator
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.analytics.model.ScreenName
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.databinding.FragmentSelectLocationBinding
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.PickupDeliveryFilterDialogFragment
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel.SelectLocationViewModel
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.extensions.hideKeyboard
import com.evretro.mobile.presentation.extensions.setVisibleIf
import com.evretro.mobile.presentation.model.LocationAmenity
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.ImageAssemblyUtil
import com.evretro.mobile.presentation.util.PresentationUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SelectLocationFragment : Hilt_SelectLocationFragment(), LocationsAdapter.LocationListener,
    GoogleMap.OnMarkerClickListener {

    /**
     * Both view models are scoped to the activity, so filters, loaded lists and tracked markers
     * outlive this fragment's view and are shared with other fragments in the same activity.
     */
    private val selectLocationViewModel by activityViewModels<SelectLocationViewModel>()

    private val pickupDeliverySwitchingSharedViewModel by activityViewModels<PickupDeliverySwitchingSharedViewModel>()

    @Inject
    lateinit var locationCore: LocationCore

    /**
     * Lazy because getString needs an attached context, and the list is first read when
     * TabLayoutMediator labels the tabs in setupView.
     */
    private val locationsTabBarTitleList by lazy {
        initLocationsTabBarTitleList()
    }
    private lateinit var binding: FragmentSelectLocationBinding

    private var adapter: SelectLocationFragmentStateAdapter? = null

    /**
     * The location behind the last tapped marker. It stays null until a marker is clicked, and the
     * directions button checks it to choose between a route link and the plain map.
     */
    private var selectedLocation: EvretroLocation? = null

    /**
     * Created only when null, so it is reused while this fragment instance lives, and initMapView
     * detaches it from any old parent before adding it again.
     */
    private var mapView: MapView? = null

    private var map: GoogleMap? = null

    private var mapSavedState: Bundle? = null

    /**
     * The marker currently drawn red, kept so the next click can turn it back to black.
     */
    private var previousMarker: Marker? = null

    private var mAnalyticsCore: AnalyticsCore? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapSavedState = savedInstanceState
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSelectLocationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        selectLocationViewModel.initAmenities()

        setupView()
        // The values set here can reach observers registered later, because LiveData delivers its
        // latest value to a newly attached observer.
        loadLocations()
        initMapView()
        setupObservers()
        setupListener()

        trackingScreenViewAnalytics()
    }

    private fun trackingScreenViewAnalytics() {
        val screenName = ScreenName.SWITCHER_MODAL_LOCATION

        mAnalyticsCore?.trackScreenView(
            screenName,
            javaClass.simpleName,
            screenName,
            PageType.ORDER.value
        )
    }

    private fun setupObservers() {
        // On success the view model stores the nearby list first and then the pins are drawn as
        // non-favorite; loading and error states are ignored here.
        selectLocationViewModel.nearbyLocationViewStateLiveData.observe(viewLifecycleOwner) {
            it?.let {
                it.handleIt(
                    onSuccess = { locationList ->
                        selectLocationViewModel.handleNearbyLocations(locationList)
                        setupMarkers(false, locationList)
                    }
                )
            }
        }

        // Favorites are only stored here; their pins are drawn only when the favorite tab is
        // selected, through handleViewPagerLocation.
        selectLocationViewModel.favoriteLocationsViewStateLiveData.observe(viewLifecycleOwner) {
            it?.handleIt(
                onSuccess = { favoriteLocations ->
                    selectLocationViewModel.handleFavoriteLocations(favoriteLocations)
                }
            )
        }

        // The emitted value is not used; labels are rebuilt from the view model's activeFilters.
        selectLocationViewModel.amenitiesLiveData.observe(viewLifecycleOwner) {
            val activeFilters = selectLocationViewModel.getActiveFilters()
            setupFilters(activeFilters)
        }

        selectLocationViewModel.favoriteErrorLiveData.observe(viewLifecycleOwner) {
            handleError(it)
        }

        selectLocationViewModel.locationEnabledLiveData.observe(viewLifecycleOwner) {
            // Once location is enabled, the last known position becomes the query address before
            // nearby locations are fetched, so the search centers on the user.
            if (it == true) {
                // when location is enabled, set query address and fetch locations
                val location = locationCore.loadLastBestLocation()
                selectLocationViewModel.setQueryAddress(location)
                selectLocationViewModel.loadLocation()
            }
        }

        // Handles the result of selectLocation: success closes the picker, and an error shows a
        // dialog.
        selectLocationViewModel.evretroLocationBySiteIdViewStateLiveData.observe(viewLifecycleOwner) {
            it?.handleIt(
                onSuccess = { evretroLocation ->
                    selectLocationSuccess(evretroLocation)
                },
                onFailure = ::handleError
            )
        }

        // Every change to the filter selection stores the active amenities, converts them to the
        // boolean array form and reloads the nearby locations.
        selectLocationViewModel.selectedFiltersLiveData.observe(viewLifecycleOwner) { filters ->
            selectLocationViewModel.setActiveAmenities(filters)

            selectLocationViewModel.setFilters(filters.toBooleanArray())
            selectLocationViewModel.loadLocation()
        }
    }

    private fun selectLocationSuccess(evretroLocation: EvretroLocation) {
        pickupDeliverySwitchingSharedViewModel.updateLocation(evretroLocation)
        findNavController().navigateUp()
    }

    private fun handleError(error: EvretroError) {
        // A null or empty message falls back to the generic error string.
        val errorMessage = error.message?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.oops_something_went_wrong)

        AlertUtil.errorDialog(requireContext(), errorMessage).show()
    }

    private fun setupFilters(activeFilters: List<Pair<LocationAmenity, Boolean>>) {
        // Returns quietly when detached, because the amenity labels need a Context.
        val ctx = context ?: return
        val amenitiesLabel = activeFilters.map { it.first.getLabel(ctx) }
        binding.locationMapAppBar.updateFilter(amenitiesLabel)
    }

    private fun loadLocations() {
        // Without permission no query address is set and no nearby load starts here; favorites are
        // loaded either way, with the permission flag passed along.
        val hasPermissionGranted = checkLocationPermission()
        if (hasPermissionGranted) {
            selectLocationViewModel.setLocationEnabled(true)
            // when location permission is already granted, pass last location and set query address
            val location = locationCore.loadLastBestLocation()
            selectLocationViewModel.setQueryAddress(location)
        }
        // load favorite locations
        selectLocationViewModel.loadFavoriteLocations(hasPermissionGranted)
    }

    private fun setupListener() {
        binding.rlFilters.setOnClickListener { showFilterDialog() }
        binding.buttonFilterAmenities.setOnClickListener { showFilterDialog() }
        binding.locationMapAppBar.setOnFilterClickListener { showFilterDialog() }
        // With a tapped marker, this opens a route to that location's coordinates and adds the
        // location id to the analytics label; otherwise it opens the map with an empty label.
        binding.floatActionButtonMapNavigation.setOnClickListener {
            if (selectedLocation != null) {
                selectedLocation?.let { location ->
                    PresentationUtil.openURLWithOutboundAnalytics(
                        requireContext(),
                        "$MAP_URL/?daddr=${location.lat},${location.lng}",
                        "Button Click",
                        "Google Maps | Restaurant ${location.id} Directions"

                    )
                }
            } else {
                PresentationUtil.openURLWithOutboundAnalytics(
                    requireContext(),
                    MAP_URL,
                    "Button Click",
                    ""
                )
            }
        }
        binding.imageViewCancel.setOnClickListener { handleClearText() }
        // Switching tabs redraws the pins for that tab's list.
        binding.viewPagerLocations.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                handleViewPagerLocation()
            }
        })
        // Gaining focus hides the search icon, moves the left padding, shows the keyboard and
        // switches to the nearby tab; losing focus reverses the padding and hides the keyboard.
        binding.autoCompleteTextViewSearch.setOnFocusChangeListener { view, hasFocus ->
            val verticalPadding = resources.getDimensionPixelSize(R.dimen.dimen_14_dp)
            val horizontalPadding = resources.getDimensionPixelSize(R.dimen.dimen_24_dp)
            if (hasFocus) {
                binding.imageViewSearch.visibility = View.GONE
                view.setPadding(horizontalPadding, verticalPadding, 0, verticalPadding)

                PresentationUtil.showSoftKeyBoardForView(binding.autoCompleteTextViewSearch)

                // set switched to nearby location tab
                if (isFavoriteTabSelected()) {
                    binding.tabLayoutLocations.getTabAt(NEARBY_TAB_INDEX)?.select()
                }
            } else {
                // True when the field is empty, so the search icon comes back only when there is
                // no text.
                val hasContent = binding.autoCompleteTextViewSearch.text.isEmpty()
                binding.imageViewSearch.setVisibleIf(hasContent)

                view.hideKeyboard()
                view.setPadding(0, verticalPadding, 0, 0)
            }
        }

        binding.autoCompleteTextViewSearch.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                binding.imageViewCancel.setVisibleIf(!s.isNullOrEmpty())
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Accepts any IME action other than IME_NULL, or a released Enter key. The query is
        // trimmed of spaces and control characters (every char up to ' '), then the field is
        // cleared and the sheet expanded to show results. Both branches return true, so the event
        // is always consumed.
        binding.autoCompleteTextViewSearch.setOnEditorActionListener { _, i, keyEvent ->
            if (i != EditorInfo.IME_NULL || keyEvent.keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_UP) {
                val locationName = binding.autoCompleteTextViewSearch.text.toString().trim { it <= ' ' }
                selectLocationViewModel.searchQueryLocation(locationName)
                binding.autoCompleteTextViewSearch.hideKeyboard()

                handleClearText()

                setBottomSheetBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
                return@setOnEditorActionListener true
            }
            true
        }
    }

    private fun showFilterDialog() {
        // Does nothing until the filter selection has a value; the dialog opens with the current
        // selection, and the selection it returns on dismiss is written back to the view model.
        val filters = selectLocationViewModel.selectedFiltersLiveData.value ?: return

        val bottomSheet = PickupDeliveryFilterDialogFragment.newInstance(
            filters.toBooleanArray()
        )
        bottomSheet.setOnDismissListener { list ->
            selectLocationViewModel.setSelectedFilters(list)
        }
        // The tag check stops repeated taps on the three filter buttons from stacking a second
        // dialog.
        if (childFragmentManager.findFragmentByTag(DIALOG_FRAGMENT_TAG) == null) {
            bottomSheet.show(childFragmentManager, DIALOG_FRAGMENT_TAG)
        }
    }

    private fun handleClearText() {
        // Clearing focus also runs the focus listener's loss branch, which hides the keyboard;
        // after that the search icon is forced visible.
        binding.autoCompleteTextViewSearch.text?.clear()
        binding.autoCompleteTextViewSearch.clearFocus()

        binding.imageViewSearch.visibility = View.VISIBLE
    }

    private fun handleViewPagerLocation() {
        val isFavorite = isFavoriteTabSelected()
        // If the tab's list has not loaded yet (null), the current pins are left unchanged.
        val locations = if (isFavorite) {
            selectLocationViewModel.favoriteLocationsLiveData.value
        } else {
            selectLocationViewModel.nearbyLocationsLiveData.value
        } ?: return

        setupMarkers(isFavorite, locations)
    }

    private fun setupView() {
        adapter = SelectLocationFragmentStateAdapter(this, this)

        binding.viewPagerLocations.adapter = adapter

        // Each tab's label is looked up by position in the title list; a position with no entry
        // gets an empty label.
        TabLayoutMediator(
            binding.tabLayoutLocations,
            binding.viewPagerLocations
        ) { tab, position ->
            tab.text = locationsTabBarTitleList.getOrNull(position).orEmpty()
        }.attach()
    }

    private fun initLocationsTabBarTitleList(): List<String> {
        val nearby = getString(R.string.nearby)
        // The favorites label uses a different string for the US region than for other regions.
        val favorite = if (LocaleUtil.isUSRegion()) {
            getString(R.string.account_section_favorites)
        } else {
            getString(R.string.account_section_favorites_ca)
        }
        return listOf(nearby, favorite)
    }

    private fun initMapView() {
        // Detaching first lets a view recreated with a reused MapView add it again without a view
        // that already has a parent.
        binding.locationMapAppBar.removeMapView()
        val parentView = mapView?.parent as? ViewGroup
        parentView?.removeView(mapView)
        if (mapView == null) {
            initializeMap()
        }
        binding.locationMapAppBar.updateMap(mapView)
    }

    private fun initializeMap() {
        mapView = MapView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The map is created with the fragment's saved instance state, if any.
            onCreate(mapSavedState)
        }

        if (activity != null) {
            MapsInitializer.initialize(requireContext())
        }

        // Once the map is ready and permission is granted, the camera moves to the current
        // location at zoom 14. Any existing pins are then cleared, marker clicks are routed to
        // this fragment, and the built-in my-location layer and button are turned off.
        mapView?.getMapAsync {
            map = it

            if (checkLocationPermission()) {
                selectLocationViewModel.getCurrentLocation()?.let { location ->
                    map?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(location.latitude, location.longitude),
                            14f
                        )
                    )
                }
            }

            mapView?.setPadding(0, 0, 0, 0)
            map?.clear()
            map?.setOnMarkerClickListener(this)
            handleViewPagerLocation()

            map?.isMyLocationEnabled = false
            map?.uiSettings?.isMyLocationButtonEnabled = false
        }
    }

    /**
     * Returns false when the activity is detached, because a null result never equals
     * PERMISSION_GRANTED; only fine location is checked.
     */
    private fun checkLocationPermission() = activity?.let {
        ContextCompat.checkSelfPermission(
            it, Manifest.permission.ACCESS_FINE_LOCATION
        )
    } == PackageManager.PERMISSION_GRANTED

    private fun setBottomSheetBehaviorState(state: Int) {
        val bottomSheetBehavior = BottomSheetBehavior.from(binding.constraintLayoutBottomSheet)
        bottomSheetBehavior.state = state
    }

    /**
     * Called when a list item is chosen: the sheet collapses to show the map and the matching
     * marker from the current tab's set is clicked for it. If no marker is tracked for that
     * location, the method returns after collapsing.
     */
    override fun navigateOnMap(location: EvretroLocation) {
        setBottomSheetBehaviorState(BottomSheetBehavior.STATE_COLLAPSED)
        val isFavorite = binding.tabLayoutLocations.selectedTabPosition == FAV_TAB_INDEX
        val marker = selectLocationViewModel.getLocationMarker(isFavorite, location) ?: return
        onMarkerClick(marker)
    }

    private fun scrollToLocation(location: EvretroLocation?) {
        // Returns without moving the camera when the location or either coordinate is null.
        val latLng = location?.lat?.toDouble()?.let { lat ->
            location.lng?.toDouble()?.let { lng ->
                LatLng(lat, lng)
            }
        } ?: return

        // Uses zoom 10, wider than the zoom 14 used when the map first opens.
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f))
    }

    /**
     * Only starts a fetch by id; the result arrives through the
     * evretroLocationBySiteIdViewStateLiveData observer.
     */
    override fun selectLocation(location: EvretroLocation) {
        val locationId = location.id

        selectLocationViewModel.loadEvretroLocationBySiteIdUseCase(locationId)
    }

    override fun handleFavorite(location: EvretroLocation, isChecked: Boolean) {
        selectLocationViewModel.updateFavorite(location, isChecked)
    }

    override fun handleDropDownState() {
        setBottomSheetBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Turns the previous marker black unless the same marker is tapped again, then turns this one
     * red. The view model matches it to a location from the current tab, and the camera moves
     * there. Returning true consumes the click, so the map's default marker behavior does not run.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        previousMarker?.takeIf {
            it != marker
        }?.setIcon(ImageAssemblyUtil.getBitmapDescriptor(context, R.drawable.ic_loc_marker_black))
        marker.setIcon(ImageAssemblyUtil.getBitmapDescriptor(context, R.drawable.ic_loc_marker_red))

        previousMarker = marker
        selectedLocation = selectLocationViewModel.findLocationFromMarker(marker, isFavoriteTabSelected())

        scrollToLocation(selectedLocation)

        return true
    }

    private fun setupMarkers(isFavorite: Boolean, locations: List<EvretroLocation>) {
        // Clearing removes every pin, including the red one, before the tab's pins are added again
        // in black.
        map?.clear()

        // Build a list of markers and add to the viewModel to track
        val markers = locations.map { location ->
            val latLng = LatLng(location.lat.toDouble(), location.lng.toDouble())
            // Each location id is paired with its marker; the marker is null when the map is not
            // ready yet, since addMarker is then not called.
            Pair(
                location.id,
                map?.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .icon(ImageAssemblyUtil.getBitmapDescriptor(context, R.drawable.ic_loc_marker_black))
                        .title(location.name)
                )
            )
        }
        // Hands the pairs to the view model so getLocationMarker and findLocationFromMarker can
        // match markers and locations for the given tab.
        selectLocationViewModel.setupMarkers(isFavorite, markers)

        binding.locationMapAppBar.refreshLayout()
        binding.floatActionButtonMapNavigation.visibility = View.VISIBLE
        // The camera moves to the first location in the list; an empty list leaves the camera in
        // place.
        scrollToLocation(locations.firstOrNull())
    }

    private fun isFavoriteTabSelected(): Boolean {
        return binding.tabLayoutLocations.selectedTabPosition == FAV_TAB_INDEX
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // The MapView only renders correctly if the host forwards its lifecycle calls, which these
        // overrides do.
        mapView?.onResume()
    }

    override fun onLowMemory() {
        mapView?.onLowMemory()
        super.onLowMemory()
    }

    override fun onDestroy() {
        // Destroyed in onDestroy rather than onDestroyView, matching the reuse of the map across
        // view recreations.
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    companion object {

        /**
         * Base for both directions links; the route form appends the destination coordinates as a
         * query parameter.
         */
        private const val MAP_URL = "http://maps.google.com"
        /**
         * Tab positions must match the order of initLocationsTabBarTitleList: nearby first,
         * favorites second.
         */
        private const val NEARBY_TAB_INDEX = 0
        private const val FAV_TAB_INDEX = 1
        /**
         * Shared tag that lets showFilterDialog detect a filter dialog already showing.
         */
        private const val DIALOG_FRAGMENT_TAG = "dialog"
    }
}
