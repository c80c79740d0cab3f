package com.evretro.mobile.presentation.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.OnRebindCallback
import androidx.databinding.ViewDataBinding
import androidx.preference.PreferenceManager

import com.evretro.mobile.presentation.activity.LocationDetailActivity
import com.evretro.mobile.presentation.activity.LoginActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.launchdarkly.sdk.LDUser
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LaunchDarklyException
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfig
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.analytics.model.AnalyticsLocation
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.databinding.FragmentStartOrderCABinding
import com.evretro.mobile.model.requests.location.LocationQueryWrapper
import com.evretro.mobile.network.model.OrderModeStatus
import com.evretro.mobile.persistence.manager.location.LocationPersistence
import com.evretro.mobile.persistence.manager.location.LocationPersistenceHandler
import com.evretro.mobile.persistence.repository.LocationSqlite
import com.evretro.mobile.persistence.repository.util.SearchHistorySharedPrefsUtil
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.activity.BagActivity
import com.evretro.mobile.presentation.activity.ChangeLocationActivity
import com.evretro.mobile.presentation.activity.FreeItemSelectionContainer
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity
import com.evretro.mobile.presentation.activity.NavHomeActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.StartOrderCAViewPagerAdapter
import com.evretro.mobile.presentation.contracts.StartOrderContract
import com.evretro.mobile.presentation.handlers.StartOrderEventHandler
import com.evretro.mobile.presentation.model.LocationAmenity
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.StartOrderDataModel
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.ImageAssemblyUtil
import com.evretro.mobile.presentation.util.OnboardingFlowChooser
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.CustomTypefaceSpan
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import com.evretro.mobile.proximity.util.LocationUtil

import io.reactivex.disposables.Disposable

import java9.util.Lists

import kotlin.jvm.JvmStatic

/**
 * Acts as the view side of the start-order contract and also receives the pickup-method choice,
 * the compliance dialog result, the curbside vehicle dialog dismissal, map marker clicks and list
 * item clicks from the tab adapter.
 */
class StartOrderCAFragment : EvretroFragment(), StartOrderContract.ViewModelHandler,
    PickUpMethodFragment.PickUpSelectionListener,
    ShowCCPAComplianceDialogFragment.ShowCCPAComplianceDialogListener,
    CurbsideVehicleTypeColorFragment.ICurbsideVehicleDismiss, GoogleMap.OnMarkerClickListener,
    NearbyFavItemRecyclerViewAdapter.OnItemClickListener {
    /**
     * Stays null until initUI creates it, so any call that can come earlier goes through the
     * safe-call operator.
     */
    var eventHandler: StartOrderContract.EventHandler? = null
    private lateinit var binding: FragmentStartOrderCABinding
    /**
     * Built in initUI from the offer and bound to the layout; onResume and the order-mode helpers
     * write vehicle, curbside and message fields into it.
     */
    private var dataModel: StartOrderDataModel? = null
    private var offerManager: OfferManager? = null
    /**
     * Set on every pickup choice and returned through getSelectedOrderMode, so the event handler
     * can read what the user last picked.
     */
    private var selectedOrderMode: OrderMode? = null
    /**
     * Created in code by initializeMap rather than inflated, so it can outlive the fragment's
     * view; initMapView moves it into binding.map each time the view is created, and the lifecycle
     * overrides forward each callback to it.
     */
    private var mapView: MapView? = null
    /**
     * Only showDialog(false) assigns this, so showDialog(true) relies on initializeAmenityFilters
     * having already run that step.
     */
    private lateinit var dialogFragment: FilterAmenitiesDialogFragment
    /**
     * Loaded lazily on the first updateOrderModeMessage call and then reused for the status spans.
     */
    private var typeface: Typeface? = null
    private lateinit var preferenceCore: PreferenceCore
    private lateinit var analyticsCore: AnalyticsCore
    private lateinit var shoppingBagCore: ShoppingBagCore
    private lateinit var customerCore: CustomerCore
    lateinit var startOrderCAViewPagerAdapter: StartOrderCAViewPagerAdapter

    /**
     * Assigned only inside getMapAsync callbacks, so scrollToLocation and the marker code run only
     * after the map is ready.
     */
    private lateinit var map: GoogleMap
    /**
     * The location behind the red highlighted marker; the navigation-map button builds its
     * directions request from it.
     */
    private var locationSelected: EvretroLocation? = null
    /**
     * The marker currently drawn in red, kept so that the next click can turn it back to black.
     */
    private var previousMarker: Marker? = null
    private var semiTransparentBg: View? = null
    private var pickupFragment: PickUpMethodFragment? = null
    private var filterIcon: ImageView? = null
    private var locationHandler : LocationCore? = null
    /**
     * Mirrors the fine-location permission; it is checked again in initUI and in the map callback,
     * and set true when a grant arrives through the observer or the result handler.
     */
    internal var isLocationEnabled: Boolean = false
    lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    private var actionBarHeight = 0
    /**
     * Created in initUI; configureAutoComplete and the search handlers dereference it with !!, so
     * they must not run before initUI.
     */
    private var searchHistory: SearchHistorySharedPrefsUtil? = null
    private var autoCompleteAdapter: ArrayAdapter<String>? = null
    /**
     * Nullable because it comes from Intent.getBooleanExtra on a possibly null intent; when true,
     * loadSearchLocations switches the sheet to the favorites tab.
     */
    private var fromFav: Boolean? = false
    var isFavIconClicked = false
    /**
     * Starts true; when it stays true, initializeAmenityFilters preselects the mobile-order
     * amenity and the filter icon announces that filters are applied.
     */
    var isMobileOrderingOnly = true
    /**
     * Passed to the adapter on every list update and overwritten by the value that comes back with
     * each search result.
     */
    var showNoOrdering = false
    /**
     * Assigned inside the site-id fetch callback just before it is invoked, so
     * setOnAPICallListener's value is replaced on each successful fetch.
     */
    lateinit var listener: NearBySiteIDLocationAPICallBack
    /**
     * One list instance shared with the adapter, which gets it at construction, and with
     * loadLocations; the code here clears and refills it in place, so both keep seeing the current
     * results.
     */
    var evretroLocations = mutableListOf<EvretroLocation>()
    /**
     * Backs the favorites tab; onLocationItemViewClick and onLocationDropDownClick index into it
     * by adapter position when that tab is selected.
     */
    var favLocations = mutableListOf<EvretroLocation>()
    /**
     * One flag per LocationAmenity value in enum order; it stays empty until
     * initializeAmenityFilters sizes it, and the permission and result handlers treat an empty
     * array as a sign that the filters still need setting up.
     */
    var selectedFilters: BooleanArray = booleanArrayOf()
    /**
     * Carries the search address, the fallback device location and the filter flags; the location
     * is filled in only when the address is null or empty, so typed text takes priority.
     */
    var locationQueryWrapper: LocationQueryWrapper = LocationQueryWrapper()
    private var offer: Offer? = null
    private var bottomSheet: ConstraintLayout? = null
    /**
     * Decides what the first filter emission does: while true it loads favorites instead of
     * searching. initUI clears it when no location was passed in and none is saved, so the first
     * emission runs a real search.
     */
    private var firstTime = true

    fun getSemiTransparentBg(): View? {
        return semiTransparentBg
    }

    fun setSemiTransparentBg(semiTransparentBg: View?) {
        this.semiTransparentBg = semiTransparentBg
    }

    fun getBottomSheet(): ConstraintLayout? {
        return bottomSheet
    }

    fun setBottomSheet(bottomSheet: ConstraintLayout?) {
        this.bottomSheet = bottomSheet
    }

    /**
     * Reads the launch arguments before any view exists. The offer is kept only while the
     * IN_OFFER_FUNNEL flag is set, and a passed location seeds the list with that single entry so
     * the sheet can show it at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            if (requireArguments().containsKey("offer_argument") &&
                EvretroActivity.IN_OFFER_FUNNEL
            ) {
                offer = requireArguments().getParcelable("offer_argument")
            }
            if (requireArguments().containsKey("isMobileOrderingOnly")) {
                isMobileOrderingOnly = requireArguments().getBoolean("isMobileOrderingOnly")
            }

            if (requireArguments().containsKey("location")) {
                evretroLocations.clear()
                evretroLocations.add(requireArguments().getSerializable("location") as EvretroLocation)
            }
        }
        locationHandler = CoreConfig.buildLocationCore()
        // initializeMap calls requireContext, so it is skipped while the fragment is not attached.
        if (isAdded) {
            initializeMap(savedInstanceState)
        }
    }

    /**
     * Order matters here: initUI creates the behavior, history, adapter and event handler, the
     * filter and autocomplete steps then use them, and initMapView moves the already created
     * MapView into the new layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_start_order_c_a, container, false
        )
        // Returning true from onPreBind lets data binding run each scheduled rebind, so later
        // variable changes are pushed to the views through pending bindings.
        binding.addOnRebindCallback(object : OnRebindCallback<ViewDataBinding>() {
            override fun onPreBind(binding: ViewDataBinding): Boolean {
                return true
            }
        })
        if (activity is NavHomeActivity) {
            (activity as NavHomeActivity).visibilityBottomNav(true)
        }
        // Must come before the filter, autocomplete and map steps that follow, because they read
        // fields it sets up.
        initUI()
        setHasOptionsMenu(true)
        initializeAmenityFilters()
        configureAutoComplete()
        initMapView()
        val searchView = binding.bottomSheetOrdersLocation.searchView
        searchView.setAdapter(autoCompleteAdapter)
        // Starts collapsed so the map area is visible on open; initUI also posts the same state
        // after layout.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        return binding.root
    }

    fun updateLocationOnPermissionGrant() {
    }

    /**
     * Fetches the core services, then wires the bottom sheet, tabs, search box, permission
     * observer and event handler, and finally seeds the tab list from the arguments or the bag's
     * saved location.
     */
    private fun initUI() {
        customerCore = CoreConfig.customerCoreInstance()
        analyticsCore = CoreConfig.buildAnalyticsCore()
        preferenceCore = CoreConfig.buildPreferenceCore()
        shoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        // The only assignment of the lateinit persistence handler, which the site-id fetch
        // callback uses later.
        locationPersistence = LocationPersistenceHandler(LocationSqlite())
        val viewPager = binding.bottomSheetOrdersLocation.viewPager
        val tabLayout = binding.bottomSheetOrdersLocation.tabLayout

        isLocationEnabled = ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetOrdersLocation.bottomSheet)
        semiTransparentBg = binding.semiTransparentBg
        bottomSheet = binding.bottomSheetOrdersLocation.mainContent.findViewById(R.id.bottom_sheet)
        // The adapter keeps a reference to evretroLocations, so the list must be changed in place
        // rather than replaced.
        startOrderCAViewPagerAdapter = StartOrderCAViewPagerAdapter(
            targetFragment,
            parentFragmentManager, this, evretroLocations, showNoOrdering
        )
        // A limit of 2 keeps both tab pages alive, so switching tabs does not rebuild the other
        // list.
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager, true)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The history helper is handed to addDisposable right after it is built, so its disposal
        // follows the fragment's.
        searchHistory = SearchHistorySharedPrefsUtil().also { addDisposable(it) }
        // Sizes the sheet and app bar from screen height. Example: a 2000 px screen and a 150 px
        // action bar give a sheet of 2000 − 150 + 20 = 1870 px, an app bar of (1850 × 0.40) = 740
        // px and a peek of 2000 − (150 + 740 − 40) = 1150 px.
        val tv = TypedValue()
        if (requireActivity().theme
                .resolveAttribute(android.R.attr.actionBarSize, tv, true)
        ) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                tv.data,
                resources.displayMetrics
            )
            binding.bottomSheetOrdersLocation.bottomSheet.layoutParams.height =
                Resources.getSystem().displayMetrics.heightPixels - actionBarHeight + 20
            binding.bottomSheetOrdersLocation.bottomSheet.requestLayout()
            // Makes the behavior lay out the sheet again at once, so the new height counts before
            // the peek height is set.
            bottomSheetBehavior.onLayoutChild(
                binding.mainLayout,
                binding.bottomSheetOrdersLocation.bottomSheet,
                0
            )
            binding.appBar.layoutParams.height =
                ((Resources.getSystem().displayMetrics.heightPixels - actionBarHeight) * 0.40).toInt()
            bottomSheetBehavior.peekHeight =
                Resources.getSystem().displayMetrics.heightPixels - (actionBarHeight + binding.appBar.layoutParams.height - 40)
        }
        // Collapsing hides the dim overlay and restores the opaque toolbar; expanding does the
        // opposite. Both refresh the adapter, so the rows redraw for the new sheet state.
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        binding.semiTransparentBg.setVisibility(View.GONE)
                        if (activity is NavHomeActivity) (activity as NavHomeActivity).setTransparentToolbar(
                            false
                        )
                        startOrderCAViewPagerAdapter.notifyDataSetChanged()
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        if (activity is NavHomeActivity) (activity as NavHomeActivity).setTransparentToolbar(
                            true
                        )
                        binding.semiTransparentBg.setVisibility(View.VISIBLE)
                        binding.bottomSheetOrdersLocation.bottomSheet.setClickable(true)
                        startOrderCAViewPagerAdapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // Posts the state change so it applies after the sheet has been laid out with the sizes
        // set above.
        setBottomSheetBehaviour(BottomSheetBehavior.STATE_COLLAPSED)
        // Action id 0 comes from a hardware Enter key, and only its key-up goes on; IME actions
        // such as Search go straight through. The term is trimmed of spaces and control
        // characters, so " 10001 " becomes "10001", and the cleaned text is written back into the
        // box.
        binding.bottomSheetOrdersLocation.searchView.setOnEditorActionListener(TextView.OnEditorActionListener { pTextView, pActionId, pKeyEvent ->

            if (pActionId == 0) {
                if (pKeyEvent.keyCode != KeyEvent.KEYCODE_ENTER || pKeyEvent.action != KeyEvent.ACTION_UP) {
                    return@OnEditorActionListener true
                }
            }
            val searchTerm: String =
                binding.bottomSheetOrdersLocation.searchView.getText().toString().trim { it <= ' ' }
            binding.bottomSheetOrdersLocation.searchView.setText(searchTerm)
            binding.bottomSheetOrdersLocation.searchView.setSelection(searchTerm.length)
            if (!TextUtils.isEmpty(searchTerm)) {
                PresentationUtil.hideSoftKeyboard(activity)
                // The term is stored before the autocomplete adapter is rebuilt, so the new
                // dropdown already contains it.
                searchHistory!!.addSearchItem(searchTerm)
                configureAutoComplete()
                locationQueryWrapper.setQueryFilters(selectedFilters)
                locationQueryWrapper.queryAddress = searchTerm
                // The true argument marks this as a fresh user search; the ambiguous-result path
                // passes false for the same slot.
                eventHandler?.loadLocations(
                    this@StartOrderCAFragment,
                    locationQueryWrapper,
                    selectedFilters,
                    evretroLocations,
                    true,
                    showNoOrdering,
                    isMobileOrderingOnly,
                    isLocationEnabled
                )
            } else {
                // With the address cleared, later queries fall back to the device location set
                // elsewhere.
                locationQueryWrapper.clearQueryAddress()
            }

            // Expands the sheet on every submit, even an empty one, so the list stays in view.
            setBottomSheetBehaviour(BottomSheetBehavior.STATE_EXPANDED)
            true
        })
        // Focusing the box swaps the search icon for the cancel icon, indents the text and jumps
        // to the nearby tab; losing focus undoes this only when the box is empty, so a typed term
        // keeps its cancel button.
        binding.bottomSheetOrdersLocation.searchView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.bottomSheetOrdersLocation.ivSearch.visibility = View.GONE
                binding.bottomSheetOrdersLocation.ivCancel.visibility = View.VISIBLE
                binding.bottomSheetOrdersLocation.searchView.setPadding(
                    resources.getDimensionPixelSize(R.dimen.dimen_24_dp),
                    resources.getDimensionPixelSize(R.dimen.dimen_14_dp),
                    0,
                    0
                )
                PresentationUtil.showSoftKeyBoardForView(binding.bottomSheetOrdersLocation.searchView)
                if (binding.bottomSheetOrdersLocation.tabLayout.selectedTabPosition == 1) {
                    binding.bottomSheetOrdersLocation.tabLayout.getTabAt(0)?.select()
                }
            } else {
                if (TextUtils.isEmpty(binding.bottomSheetOrdersLocation.searchView.text)) {
                    binding.bottomSheetOrdersLocation.ivSearch.visibility = View.VISIBLE
                    binding.bottomSheetOrdersLocation.ivCancel.visibility = View.GONE
                    PresentationUtil.hideSoftKeyboard(activity)
                    binding.bottomSheetOrdersLocation.searchView.setPadding(
                        0,
                        resources.getDimensionPixelSize(R.dimen.dimen_14_dp),
                        0,
                        0
                    )
                }
            }
        }

        // Listens only while the host is NavHomeActivity and reacts only to the exact string
        // "location_permission_granted". With filters already set it rebuilds the query,
        // preferring the typed address over the last known location, and searches only when
        // dataModel has no saved location; with no filters yet it runs the filter setup, whose
        // first emission does the load.
        if (activity is NavHomeActivity) (activity as NavHomeActivity).getLocationPermissionStatus
            .observe(viewLifecycleOwner) { s ->
                if (s == "location_permission_granted") {
                    isLocationEnabled = true
                    LocationUtil.setLocationPermissionStatus(3)
                    val filters = selectedFilters
                    if (!filters.isEmpty()) {
                        locationQueryWrapper.setQueryFilters(filters)
                        val currentSearchText =
                            binding.bottomSheetOrdersLocation.searchView.text
                        if (currentSearchText.toString().trim { it <= ' ' }.isNotEmpty()) {
                            locationQueryWrapper.queryAddress =
                                binding.bottomSheetOrdersLocation.searchView.text.toString()
                                    .trim { it <= ' ' }
                        }
                        if (locationQueryWrapper.queryAddress == null || locationQueryWrapper.queryAddress.isEmpty()) {
                            if (isLocationEnabled) {
                                locationQueryWrapper.queryLocation = locationHandler?.loadLastBestLocation()
                            }
                        }
                        if (dataModel != null && !dataModel!!.isHaveLocation) {
                            eventHandler?.loadLocations(
                                this,
                                locationQueryWrapper,
                                selectedFilters,
                                evretroLocations,
                                true,
                                showNoOrdering,
                                isMobileOrderingOnly,
                                isLocationEnabled
                            )
                        }
                    } else {
                        initializeAmenityFilters()
                    }
                }
            }

        offerManager = OfferManager.mInstance
        dataModel = StartOrderDataModel(offer)
        // The handler is registered through addDisposable and cast back to the contract type, so
        // it shares the fragment's disposal.
        eventHandler = addDisposable(
            StartOrderEventHandler(
                this,
                dataModel,
                offer
            )
        ) as StartOrderContract.EventHandler
        // The layout's click bindings route through these two variables.
        binding.viewModelHandler = this
        binding.eventHandler = eventHandler
        binding.bottomSheetOrdersLocation.viewPager.setAdapter(startOrderCAViewPagerAdapter)
        // Seeding priority: a passed-in location wins, then the bag's location when dataModel
        // reports one, and only when neither applies is firstTime cleared so that the first filter
        // emission runs a search.
        if (arguments != null && requireArguments().containsKey("location")) {
            evretroLocations.clear()
            evretroLocations.add(requireArguments().getSerializable("location") as EvretroLocation)
        } else if (dataModel != null && dataModel!!.isHaveLocation) {
            if (evretroLocations.isNotEmpty()) {
                evretroLocations.clear()
            }
            val location = shoppingBagCore.location
            if (location != null) {
                evretroLocations.add(location)
            }
        } else {
            firstTime = false
        }
        // The fourth argument is only passed here; the other calls use the three-argument form.
        startOrderCAViewPagerAdapter.setLocationData(evretroLocations, showNoOrdering, false, true)
    }

    /**
     * Posting to the sheet view delays the state change until after any pending layout pass, so a
     * new height or peek is already in effect when the state applies.
     */
    private fun setBottomSheetBehaviour(state: Int) {
        binding.bottomSheetOrdersLocation.bottomSheet.post {
            bottomSheetBehavior.state = state
        }
    }

    /**
     * Re-applies what a pause or another screen may have changed: analytics, the in-order survey
     * flag, the toolbar, the expanded-sheet overlay, the mobile-only argument, the vehicle text
     * (vehicle color and type joined by a space) and the bag location's curbside timing, then
     * refreshes the order-mode message and resumes the MapView.
     */
    override fun onResume() {
        super.onResume()
        analyticsCore.trackScreenView(
            "Find a Wendy’s",
            this::class.java.simpleName,
            "Find a Wendy’s",
            PageType.SEARCH.value
        )
        SurveyManager.inOrderFlow = true
        if (activity is NavHomeActivity) {
            setGetYourEvretroConfigurationToolbar(activity as NavHomeActivity, null)
        }
        if (activity is NavHomeActivity) {
            (activity as NavHomeActivity).visibilityBottomNav(true)
        }
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            if (activity is NavHomeActivity) {
                (activity as NavHomeActivity).setTransparentToolbar(true)
            }
            binding.semiTransparentBg.visibility = View.VISIBLE
            binding.bottomSheetOrdersLocation.bottomSheet.isClickable = true
        }
        if (arguments != null && requireArguments().containsKey("isMobileOrderingOnly")) {
            isMobileOrderingOnly = requireArguments().getBoolean("isMobileOrderingOnly")
        }
        // The vehicle text is rebuilt only when a vehicle type is set; if the color is null, the
        // string "null" takes its place.
        if (shoppingBagCore.vehicleType != null) {
            if (dataModel != null) {
                dataModel!!.vehicleTypeName =
                    shoppingBagCore.vehicleColor?.displayText + " " + shoppingBagCore.vehicleType?.displayText
            }
        }
        if (dataModel != null && shoppingBagCore.location != null) {
            dataModel!!.curbsideCloseTime =
                shoppingBagCore.location?.curbsideCloseTime
            dataModel!!.curbsideSubmitBuffer =
                shoppingBagCore.location?.curbsideSubmitBuffer!!
            dataModel!!.utcOffset = shoppingBagCore.location?.utcOffset!!
        }
        updateOrderModeMessage(shoppingBagCore.orderMode)
        if (mapView != null) {
            mapView!!.onResume()
        }
    }

    /**
     * Request codes tie results back to the calls that launched them: 101 is the target request
     * code from navigateToOrderType, 4762 comes from navigateToLogin, 3367 from showSelectLocation
     * and 1333 from navigateToStartOrder.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            101 -> if (resultCode
                == Activity.RESULT_OK
            ) {
                navigateToStartOrder()
            }
            // This branch ignores resultCode and treats the result as a granted location
            // permission, repeating the observer's query rebuild: typed address first, last known
            // location otherwise, then a search when no location is saved.
            2222 -> {
                LocationUtil.setLocationPermissionStatus(3)
                this.isLocationEnabled = true
                val filters = selectedFilters
                if (!filters.isEmpty()) {
                    locationQueryWrapper.setQueryFilters(filters)
                    val currentSearchText = binding.bottomSheetOrdersLocation.searchView.text
                    if (currentSearchText.toString().trim { it <= ' ' }.isNotEmpty()) {
                        locationQueryWrapper.queryAddress = binding.bottomSheetOrdersLocation.searchView.text.toString()
                            .trim { it <= ' ' }
                    }
                    if (locationQueryWrapper.queryAddress == null || locationQueryWrapper.queryAddress.isEmpty()) {
                        if (this.isLocationEnabled) {
                            locationQueryWrapper.queryLocation = locationHandler?.loadLastBestLocation()
                        }
                    }
                    if (dataModel != null && !dataModel!!.isHaveLocation) {
                        eventHandler?.loadLocations(
                            this,
                            locationQueryWrapper,
                            selectedFilters,
                            evretroLocations,
                            true,
                            showNoOrdering,
                            isMobileOrderingOnly,
                            isLocationEnabled
                        )
                    }
                } else {
                    initializeAmenityFilters()
                }
            }
            // A location picked from a list is passed through the favorite-toggle path first, then
            // the current query is reloaded so the tabs show the new flag.
            4763 -> if (resultCode == Activity.RESULT_OK) {
                val selectedLocation =
                    data?.getSerializableExtra("location_selected_in_list") as? EvretroLocation
                if (selectedLocation != null) {
                    onFavIconClick(selectedLocation, false, false)
                    eventHandler?.loadLocations(
                        this, locationQueryWrapper, selectedFilters, evretroLocations, true,
                        showNoOrdering, isMobileOrderingOnly, isLocationEnabled
                    )
                }
            }
            // After login the handler is told the user signed in; with a chosen location,
            // favorites reload and the nearby list shrinks to that location, otherwise the current
            // search simply runs again.
            LoginActivity.ACTIVITY_REQUEST_LOGIN -> if (resultCode == Activity.RESULT_OK) {
                fromFav = data?.getBooleanExtra("is_fav", false)
                var location: EvretroLocation? = null
                location =
                    if (data != null) data.getSerializableExtra("location_selected_in_list") as EvretroLocation? else location
                eventHandler?.userLoggedIn()
                if (location != null) {
                    eventHandler?.loadFavouriteLocations(isLocationEnabled, true)
                    if (evretroLocations.isNotEmpty()) {
                        evretroLocations.clear()
                    }
                    evretroLocations.add(location)
                    startOrderCAViewPagerAdapter.setLocationData(
                        evretroLocations,
                        showNoOrdering,
                        fromFav == true
                    )
                } else {
                    eventHandler?.loadLocations(
                        this, locationQueryWrapper, selectedFilters, evretroLocations, true,
                        showNoOrdering, isMobileOrderingOnly, isLocationEnabled
                    )
                }
            }
            // should_update defaults to true when missing, so only an explicit false, as
            // navigateToStartOrder sends, stops the handler from applying the returned location.
            3367 -> {
                val hasSelectedLocation =
                    data != null && data.hasExtra("selected_location")
                val shouldUpdate =
                    data != null && data.getBooleanExtra(LocationDetailActivity.INTENT_RESULT_SHOULD_UPDATE_EXTRA, true)
                if (resultCode == Activity.RESULT_OK && hasSelectedLocation && shouldUpdate) {
                    eventHandler?.selectedLocation()
                }
            }
            // Only a result code of 1 closes the host activity.
            1333 -> if (resultCode == 1) {
                activity?.finish()
            }
        }
    }

    /**
     * Hides the bag item, adds the filter action and points it at its custom image view. The
     * spoken label says filters are applied when mobile-only mode preselects one, and a tap goes
     * to the nearby tab before showing the filter dialog.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        val scheduledIcon = menu.findItem(R.id.bag)
        scheduledIcon?.isVisible = false
        menuInflater.inflate(R.menu.filter_text_menu, menu)
        super.onCreateOptionsMenu(menu, menuInflater)
        val tempMenu = menu.findItem(R.id.filter)
        val actionView = tempMenu.actionView
        filterIcon =
            actionView?.findViewById<View>(R.id.filterImage) as ImageView
        filterIcon?.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_filter
            )
        )
        if (isMobileOrderingOnly) {
            filterIcon?.contentDescription =
                getString(R.string.ada_filters_applied)
        } else {
            filterIcon?.contentDescription =
                getString(R.string.menu_filter)
        }
        filterIcon?.setSafeOnClickListener {
            if (binding.bottomSheetOrdersLocation.tabLayout.selectedTabPosition == 1) {
                binding.bottomSheetOrdersLocation.tabLayout.getTabAt(0)?.select()
            }
            showDialog(true)
        }
    }

    /**
     * Order mode ids 2, 1 and 0 engage the CARRY_OUT_CLOSE, DINE_IN_CLOSE and DRIVE_THRU_CLOSE
     * surveys; any other id or a null id engages none. The toolbar and status bar are then reset
     * for the screen being returned to.
     */
    override fun onBackPressed() {
        val orderModeId = dataModel?.orderModeId
        if (orderModeId != null && orderModeId == OrderMode.CARRY_OUT_ID) {
            SurveyManager.engage(activity, SurveyManager.CARRY_OUT_CLOSE)
        } else if (orderModeId != null && orderModeId == OrderMode.DINE_IN_ID) {
            SurveyManager.engage(activity, SurveyManager.DINE_IN_CLOSE)
        } else if (orderModeId != null && orderModeId == OrderMode.DRIVE_THRU_ID) {
            SurveyManager.engage(activity, SurveyManager.DRIVE_THRU_CLOSE)
        }
        if (activity is NavHomeActivity) {
            (activity as NavHomeActivity).setTransparentToolbar(false)
        }
        (activity as EvretroActivity?)!!.setStatusBarColor(R.color.onboarding_curtain_reward_title)
    }

    /**
     * With an offer in the offer funnel, rewards and other offers get different toolbar and status
     * bar colors; with an offer outside the funnel only the status bar is set before the title UI
     * is reverted; with no offer the default toolbar is used. requestedColor, when given,
     * overrides only the toolbar background, and the one caller here passes null.
     */
    private fun setGetYourEvretroConfigurationToolbar(
        activity: NavHomeActivity,
        requestedColor: Int?
    ) {
        if (offer != null) {
            if (EvretroActivity.IN_OFFER_FUNNEL && offer!!.isReward) {
                activity.configureToolbar(
                    getString(R.string.order),
                    ContextCompat.getColor(activity, R.color.white),
                    R.drawable.ic_back_arrow_wbubble,
                    ContextCompat.getColor(
                        activity,
                        if (requestedColor != null) requestedColor else R.color.onboarding_curtain_reward_title
                    )
                )
                if (activity is EvretroActivity) {
                    activity.setStatusBarColor(R.color.onboarding_curtain_reward_title)
                }
            } else if (EvretroActivity.IN_OFFER_FUNNEL && !offer!!.isReward) {
                activity.configureToolbar(
                    getString(R.string.order),
                    ContextCompat.getColor(activity, R.color.white),
                    R.drawable.ic_back_arrow_wbubble,
                    ContextCompat.getColor(
                        activity,
                        if (requestedColor != null) requestedColor else R.color.menu_text_selected_color
                    )
                )
                if (activity is EvretroActivity) {
                    activity.setStatusBarColor(R.color.offer_text_color)
                }
            } else {
                if (activity is EvretroActivity) {
                    activity.setStatusBarColor(R.color.onboarding_curtain_reward_title)
                }
            }


            activity.revertTitleLocationUI()
        } else {
            if (activity is EvretroActivity) {
                activity.setStatusBarColor(R.color.onboarding_curtain_reward_title)
            }
            activity.configureToolbar(
                getString(R.string.order),
                ContextCompat.getColor(activity, R.color.white),
                R.drawable.ic_back_arrow_wbubble,
                ContextCompat.getColor(
                    activity,
                    if (requestedColor != null) requestedColor else R.color.onboarding_curtain_reward_title
                )
            )
        }
    }

    /**
     * The MapView gets the saved state in onCreate, as the Maps SDK requires. Once the map is
     * ready, the permission is checked again; if allowed, the camera jumps to the last known
     * location at zoom 14, and that location becomes the query fallback when no address is typed.
     * The built-in my-location layer and button stay off, and marker clicks come to this fragment.
     */
    private fun initializeMap(savedInstanceState: Bundle?) {
        mapView = MapView(requireContext())
        mapView!!.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mapView!!.onCreate(savedInstanceState)
        // Gets to GoogleMap from the MapView and does initialization stuff
        if (activity != null) {
            MapsInitializer.initialize(requireContext())
        }

        mapView!!.getMapAsync { googleMap ->
            map = googleMap

            isLocationEnabled = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

            //Set current location
            if (isLocationEnabled) {
                val location = locationHandler?.loadLastBestLocation()
                if (locationQueryWrapper.queryAddress == null || locationQueryWrapper.queryAddress.isEmpty()) {
                    locationQueryWrapper.queryLocation = location
                }
                if (location != null) {
                    val latLng =
                        LatLng(location.latitude, location.longitude)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f))
                }
            }

            mapView?.setPadding(0, 0, 0, 0)
            map.clear()
            map.setOnMarkerClickListener(this)
            map.setMyLocationEnabled(false)
            map.getUiSettings().setMyLocationButtonEnabled(false)
        }


    }

    /**
     * Resets the filter flags to one per amenity and, in mobile-only mode, preselects the
     * mobile-order amenity. showDialog(false) then builds the dialog and its observer without
     * showing it, and the filter bar opens it on tap after moving to the nearby tab.
     */
    private fun initializeAmenityFilters() {
        val amenitys = LocationAmenity.values()
        val labels = arrayOfNulls<String>(amenitys.size)
        selectedFilters = BooleanArray(amenitys.size)
        for (index in amenitys.indices) {
            labels[index] = amenitys[index].getLabel(requireActivity())
            if (isMobileOrderingOnly && amenitys[index] == LocationAmenity.has_mobile_order) {
                selectedFilters[index] = true
                locationQueryWrapper.setQueryFilters(selectedFilters)
            }
        }
        showDialog(false)
        binding.rlFilters.setSafeOnClickListener {
            if (binding.bottomSheetOrdersLocation.tabLayout.selectedTabPosition == 1) {
                binding.bottomSheetOrdersLocation.tabLayout.getTabAt(0)?.select()
            }
            showDialog(true)
        }
    }

    /**
     * The dropdown adapter is built from the history array as it is at this moment, so it is
     * rebuilt after each history change to show new entries.
     */
    private fun configureAutoComplete() {
        autoCompleteAdapter = ArrayAdapter(
            requireActivity(),
            R.layout.list_item_search_history_dropdown,
            searchHistory!!.getHistoryArray()
        )
        val searchView = binding.bottomSheetOrdersLocation.searchView
        searchView.setAdapter(autoCompleteAdapter)
    }

    override fun getFragmentTag(): String {
        return FRAGMENT_TAG
    }

    override fun getData(): StartOrderDataModel? {
        return dataModel
    }

    /**
     * When the host's orderScreen call returns this fragment type, location choice reopens
     * NavOrderActivity in select-for-result mode; otherwise ChangeLocationActivity is used. Both
     * return under 3367.
     */
    override fun showSelectLocation() {
        val activity: Activity? = getActivity() ?: return
        if ((requireActivity() as EvretroActivity).orderScreen(null, null, false, true) is StartOrderCAFragment) {
            val bundle = Bundle()
            bundle.putBoolean("select_location_for_result", true)
            bundle.putBoolean("isMobileOrderingOnly", isMobileOrderingOnly)
            val intent = Intent(activity, NavOrderActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtras(bundle)
            startActivityForResult(
                intent,
                3367
            )
        } else {
            val intent = Intent(activity, ChangeLocationActivity::class.java)
            startActivityForResult(intent, 3367)
        }
    }

    /**
     * A favorite breakfast location with no known breakfast open time is fetched again by site id
     * first, and the order-mode picker opens only after that fetch completes; otherwise the picker
     * opens at once for the bag location's id.
     */
    override fun showOrderModesDialog(orderModes: List<OrderMode>) {
        val bagLocation = shoppingBagCore.location
        val breakFastTime = shoppingBagCore.location?.breakFastOpenTime
        if (shoppingBagCore.location!!.hasBreakfast && shoppingBagCore.location!!.isFavorite && breakFastTime == null
        ) {
            loadEvretroLocationBySiteIdAPICall(shoppingBagCore.location!!, orderModes)
            return
        }
        openOrderModes(bagLocation?.id)
    }

    /**
     * Sends the chosen site to the LaunchDarkly user before showing the pickup picker, so flags
     * evaluated afterwards see that site. The offer is passed along so the picker can reflect it,
     * and the picker's choice returns through onPickupSelected.
     */
    private fun openOrderModes(siteId: String?) {
        changeLaunchDarklySiteNumberKey(siteId)

        pickupFragment = PickUpMethodFragment.newInstance()
        val bundle = Bundle()
        if (offer != null) {
            bundle.putParcelable("offer_argument", offer)
        }
        pickupFragment!!.arguments = bundle
        pickupFragment!!.setPickUpSelectionListener(this)
        pickupFragment!!.show(childFragmentManager, PickUpMethodFragment.FRAGMENT_TAG)
    }

    /**
     * Hands the chosen location back to the calling activity: RESULT_OK when that host is
     * ChangeLocationActivity, result code 7440 otherwise, with should_update true so the receiver
     * applies it.
     */
    override fun navigateToGetYourEvretro(evretroLocation: EvretroLocation) {
        changeLaunchDarklySiteNumberKey(evretroLocation.id)
        val intent = Intent()
        intent.putExtra("selected_location", evretroLocation)
        intent.putExtra(LocationDetailActivity.INTENT_RESULT_SHOULD_UPDATE_EXTRA, true)
        if (activity is ChangeLocationActivity) {
            activity?.setResult(Activity.RESULT_OK, intent)
        } else {
            activity?.setResult(7440, intent)
        }
        activity?.finish()
    }

    /**
     * Copies the current LaunchDarkly user, sets its siteNumber custom attribute and identifies
     * again; nothing happens when no user exists, and a LaunchDarklyException is printed and
     * ignored.
     */
    private fun changeLaunchDarklySiteNumberKey(siteNumber: String?) {
        if (RemoteConfig.ldUser != null) {
            val user = LDUser.Builder(RemoteConfig.ldUser)
                .custom(RemoteConfigKeys.CustomKeys.siteNumberKey, siteNumber)
                .build()
            try {
                LDClient.get().identify(user)
            } catch (e: LaunchDarklyException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The remote flag picks which onboarding activity class to launch; the favorite flag and any
     * chosen location travel with it and come back in the 4762 result.
     */
    override fun navigateToLogin(fromFav: Boolean, newLocation: EvretroLocation?) {
        val activity: Activity? = getActivity() ?: return
        val useNewOnboardingFlow = RemoteConfigValues.shouldUseNewOnboardingFlow
        val onboardingClass = OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(useNewOnboardingFlow)
        val loginIntent = Intent(activity, onboardingClass)
        loginIntent.putExtra(LoginActivity.FROM_START_ORDER_EXTRA, true)
        loginIntent.putExtra("is_fav", fromFav)
        if (newLocation != null) {
            loginIntent.putExtra("location_selected_in_list", newLocation)
        }
        startActivityForResult(
            loginIntent,
            LoginActivity.ACTIVITY_REQUEST_LOGIN
        )
    }

    /**
     * Sends the user into the menu once a location and mode are set. A null or ALL_MENU menu type
     * becomes LUNCH_MENU first. The US branch and the other branch each check argument keys in a
     * fixed order, and the first match wins, so changing that order changes where a deep link
     * lands.
     */
    override fun navigateToStartOrder() {
        val isOnboardingFlow = activity is NavHomeActivity
        if (isOnboardingFlow) {
            (activity as NavHomeActivity).visibilityBottomNav(false)
        }

        eventHandler?.trackStartOrderAnalytic()

        if (shoppingBagCore.orderMenuType == null || (CoreConfig.shoppingBagCoreInstance()
                .orderMenuType != null && CoreConfig.shoppingBagCoreInstance().orderMenuType === com.evretro.mobile.presentation.model.menu.Menu.MenuType.ALL_MENU)
        ) {
            shoppingBagCore.orderMenuType = com.evretro.mobile.presentation.model.menu.Menu.MenuType.LUNCH_MENU
        }
        if (LocaleUtil.isUSRegion()) {
            // Without an offer the stored offer is reset and the menu opens in the home container;
            // with an offer, NavOrderActivity runs the reward flow instead.
            if (offer == null) {
                offerManager?.resetOffer()
                if (activity is NavHomeActivity) {
                    val menuFragment = MenuFragment.newInstance()
                    if (arguments != null) {
                        val arguments = arguments
                        // A pending "then bag" request opens the bag screen instead of the menu
                        // and stops here.
                        if (arguments != null && arguments.containsKey("move_to_get_your_evretro_menu_then_bag")) {
                            val intent = Intent(this.context, BagActivity::class.java)
                            intent.putExtra(
                                EvretroActivity.CALLING_ENTITY_EXTRA,
                                intent.javaClass.simpleName
                            )
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity?.startActivityForResult(
                                intent,
                                7440
                            )
                            return
                        }
                    }
                    val arguments = arguments
                    if (arguments != null && arguments.containsKey("sub_menu_title")) {
                        val subMenuFragment = MenuSubMenuFragment()
                        subMenuFragment.arguments = arguments
                        (activity as NavHomeActivity).replaceFragment(
                            R.id.home_container_layout,
                            subMenuFragment
                        )
                    } else {
                        val args = arguments
                        if (args != null && args.containsKey(ItemDetailBaseActivity.INTENT_EXTRA_BAG_ITEM)) {
                            val menuFragments = MenuFragment.newInstance()
                            menuFragments.arguments = arguments
                            (activity as NavHomeActivity).replaceFragment(
                                R.id.home_container_layout,
                                menuFragments
                            )
                        } else {
                            (activity as NavHomeActivity).addFragment(
                                R.id.home_container_layout,
                                menuFragment
                            )
                        }
                    }
                }
            } else {
                if (activity is NavOrderActivity) {
                    FreeItemSelectionContainer(activity as EvretroActivity, offer!!, true, false).performRewardOperation()
                }
            }
        } else {
            if (activity is NavHomeActivity) {
                if (arguments != null && (arguments!!.containsKey("move_to_get_your_evretro_menu_then_bag") || arguments!!.containsKey(
                        "move_to_new_order_from_bag"
                    ))
                ) {
                    val intent = Intent(context, BagActivity::class.java)
                    intent.putExtra(
                        EvretroActivity.CALLING_ENTITY_EXTRA,
                        intent.javaClass.simpleName
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    activity?.startActivityForResult(
                        intent,
                        7440
                    )
                    return
                }
                // In select-for-result mode an order mode the new location does not offer is
                // cleared, then the location goes back with should_update false, so the caller's
                // 3367 handler does not apply it again.
                if (arguments != null && requireArguments().containsKey("select_location_for_result")) {
                    if (shoppingBagCore.orderMode != null) {
                        val orderModes = shoppingBagCore.orderModes
                        if (!orderModes!!.contains(shoppingBagCore.orderMode)) {
                            shoppingBagCore.setOrderMode(null)
                        }
                    }
                    val intent = Intent()
                    if (arguments != null && arguments!!.containsKey("location")
                    ) {
                        intent.putExtra("location", arguments?.getSerializable("location"))
                    }
                    intent.putExtra(
                        "selected_location",
                        shoppingBagCore.location
                    )
                    intent.putExtra(LocationDetailActivity.INTENT_RESULT_SHOULD_UPDATE_EXTRA, false)
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                    return
                }
                // The plain menu is added under the sub-menu, so going back from the sub-menu
                // lands on the full menu.
                if (arguments != null && arguments!!.containsKey("sub_menu_title")) {
                    ((activity as NavHomeActivity)).addFragment(
                        R.id.home_container_layout, MenuFragment.newInstance()
                    )
                    val subMenuFragment = MenuSubMenuFragment()
                    subMenuFragment.arguments = arguments
                    (activity as NavHomeActivity).addFragment(
                        R.id.home_container_layout,
                        subMenuFragment
                    )
                } else if (arguments != null && arguments!!.containsKey("from_item_detail")) {
                    val menuFragment = MenuFragment.newInstance()
                    menuFragment.arguments = arguments
                    (activity as NavHomeActivity).replaceFragment(
                        R.id.home_container_layout,
                        menuFragment
                    )
                    // Coming from an item detail, the item screen is reopened above the menu with
                    // the same extras when a sales item was passed.
                    if (arguments != null && arguments!!.containsKey("com.evretro.mobile.salesItemExtra")) {
                        val intent = Intent(requireActivity(), ItemDetailBaseActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        intent.putExtras(requireArguments())
                        startActivity(intent)
                    }
                } else if (arguments != null && arguments!!.containsKey(ItemDetailBaseActivity.INTENT_EXTRA_BAG_ITEM)) {
                    val menuFragments = MenuFragment.newInstance()
                    menuFragments.arguments = arguments
                    (activity as NavHomeActivity).replaceFragment(
                        R.id.home_container_layout,
                        menuFragments
                    )
                } else {
                    (activity as NavHomeActivity).addFragment(
                        R.id.home_container_layout, MenuFragment.newInstance()
                    )
                }
            } else {
                // Outside the home activity, the menu is reached by restarting NavOrderActivity
                // with move_to_menu_fragment, and this activity finishes.
                val intent = Intent(activity, NavOrderActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra(NavOrderActivity.MOVE_TO_MENU_FRAGMENT, true)
                startActivityForResult(
                    intent,
                    1333
                )
                activity?.finish()
            }
        }
    }

    override fun callSurveyManagerEvent() {
        if (activity != null) SurveyManager.engage(
            getActivity() as Context,
            SurveyManager.START_ORDER
        )
    }

    /**
     * Opens the order-type screen with this fragment as target under request 101, whose OK result
     * continues to navigateToStartOrder. It relies on newInstance having set an arguments bundle,
     * then narrows the nearby list to the chosen location.
     */
    override fun navigateToOrderType(location: EvretroLocation?) {
        if (activity == null) {
            return
        }
        val start = OrderTypeFragment.newInstance()
        start.setTargetFragment(
            this@StartOrderCAFragment,
            101
        )
        val bundle = start.requireArguments()
        bundle.putSerializable(
            "location", location
        )
        if (start.mOffer != null) {
            bundle.putParcelable("offer_argument", start.mOffer)
        }
        start.arguments = bundle
        if (activity is NavHomeActivity) {
            (activity as NavHomeActivity).addFragment(R.id.home_container_layout, start)
        } else {
            // Outside the home activity the screen is added by hand to the title container and
            // pushed on the back stack under its tag.
            val transaction = activity
                ?.supportFragmentManager?.beginTransaction()
            transaction?.add(
                R.id.container_title_container_layout,
                start,
                OrderTypeFragment.FRAGMENT_TAG
            )
            transaction?.addToBackStack(OrderTypeFragment.FRAGMENT_TAG)
            transaction?.commit()
        }
        if (location != null) {
            if (evretroLocations.isNotEmpty()) {
                evretroLocations.clear()
            }
            evretroLocations.add(location)
            startOrderCAViewPagerAdapter.setLocationData(evretroLocations, showNoOrdering, false)
        }
    }

    /**
     * In the US the compliance dialog appears once: the preference flag is saved before the dialog
     * is shown, so a dismissed or interrupted dialog never returns. Every other case goes straight
     * to the remote-config start-order alert check, which startOrderAfterCCPACompliance also does
     * once the dialog finishes.
     */
    override fun showCCPAScreen() {
        if (activity == null) {
            return
        }
        val defSharedPreference = PreferenceManager.getDefaultSharedPreferences(
            requireActivity().applicationContext
        )
        if (!defSharedPreference.getBoolean(
                "isCCPAComplianceShown",
                false
            ) && LocaleUtil.isUSRegion()
        ) {
            defSharedPreference.edit()
                .putBoolean("isCCPAComplianceShown", true).apply()
            val ccpaDialogFragment = ShowCCPAComplianceDialogFragment.getInstance(this)
            if (activity != null) {
                val fragmentManager = activity!!.supportFragmentManager
                if (fragmentManager != null) {
                    ccpaDialogFragment.show(
                        fragmentManager,
                        ShowCCPAComplianceDialogFragment.FRAGMENT_TAG
                    )
                }
            }
        } else {
            AlertUtil.checkFirebaseConfig(
                context,
                EvretroSharedPreferences.StartOrderAlertEnabled,
                EvretroSharedPreferences.StartOrderAlertData,
                eventHandler,
                FRAGMENT_TAG
            )
        }
    }

    override fun openVehiclePickUpDialog(orderMode: OrderMode?) {
        openCurbSideVehicleTypeDialog(orderMode)
    }

    override fun getSelectedOrderMode(): OrderMode? {
        return selectedOrderMode
    }

    /**
     * Returns an empty string for a null mode; otherwise it uses the mode's localized status text.
     */
    override fun getOrderMode(ordermode: OrderMode?): String {
        if (ordermode == null) {
            return ""
        }
        return ordermode.getOrderModeStatus(requireActivity()).status!!
    }

    /**
     * For a real mode (id other than 3) it builds a styled line whose status part is colored.
     * Example: "Dine In - Open" starts the span just after the last hyphen, so " Open" gets the
     * color. A null mode or id 3 clears the bag's order mode instead.
     */
    override fun updatePickUpMethodStatus(ordermode: OrderMode?) {
        if (ordermode != null && ordermode.id != 3) {
            val orderModeText = ordermode.name + " - " + getOrderMode(ordermode)
            val spanOrderMode = SpannableStringBuilder(orderModeText)
            spanOrderMode.setSpan(
                CustomTypefaceSpan(
                    getOrderStatusColor(
                        ordermode.getOrderModeStatus(requireContext()).status!!
                    ), typeface
                ),
                orderModeText.lastIndexOf("-") + 1, orderModeText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            shoppingBagCore.setOrderMode(null)
        }
    }

    /**
     * Picks the status text by priority: stopping soon, then starting soon, then active, and
     * closed otherwise, including a null status. With no context the text stays empty; the
     * order-mode message is refreshed either way.
     */
    override fun updatePickUpMethodStatusFromApi(orderMode: OrderModeStatus?) {
        var orderModeText = ""
        if (context != null) {
            if (orderMode != null && orderMode.isStopingSoon) {
                orderModeText = java.lang.String.valueOf(
                    context?.getText(R.string.closing_soon)
                )
            } else if (orderMode != null && orderMode.isStartingSoon) {
                orderModeText = java.lang.String.valueOf(
                    context?.getText(R.string.opening_soon)
                )
            } else if (orderMode != null && orderMode.isActive) {
                orderModeText = java.lang.String.valueOf(
                    context?.getText(R.string.open)
                )
            } else {
                orderModeText = java.lang.String.valueOf(
                    context?.getText(R.string.closed)
                )
            }
        }

        val orderModeLine = shoppingBagCore.orderMode?.name + " - " + orderModeText
        val spanOrderMode = SpannableStringBuilder(
            orderModeLine
        )
        spanOrderMode.setSpan(
            CustomTypefaceSpan(getOrderStatusColor(orderModeText), typeface),
            orderModeLine.lastIndexOf("-") + 1, orderModeLine.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        setOrderModeMessage()
    }

    /**
     * A message beginning with the offer-unavailable text opens the offer dialog; every other
     * message, null included, shows the non-cancelable GPS alert with a single dismiss button.
     */
    override fun showErrorMessage(message: String?) {
        val offerItemError =
            message != null && message.startsWith(getString(R.string.offer_item_not_available_message1))
        if (offerItemError) {
            OfferItemNotAvailableDialogFragment.newInstance(offer).show(parentFragmentManager, null)
        } else {
            val builder = EvretroAlertBuilder(requireContext())
            builder.setTitle(requireContext().getString(R.string.alert_no_gps_title))
            builder.setMessage(requireContext().getString(R.string.alert_no_gps_body))
            builder.setNegativeButton(requireContext().getString(R.string.alert_no_gps_ignore),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            builder.setCancelable(false)
            builder.show()
        }
    }

    /**
     * The navigation button opens map directions to the selected location's coordinates, or the
     * plain maps page with no screen name when nothing is selected. Cancel empties and unfocuses
     * the search box, restores the search icon and padding, collapses the sheet and hides the
     * keyboard.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_navigation_map -> if (locationSelected != null) {
                val screenName = "Google Maps | Restaurant " + locationSelected!!.id + " Directions"
                PresentationUtil.openURLWithOutboundAnalytics(
                    requireContext(),
                    "http://maps.google.com/?daddr=" + locationSelected!!.lat + "," + locationSelected!!.lng,
                    "Button Click",
                    screenName
                )
            } else {
                PresentationUtil.openURLWithOutboundAnalytics(
                    requireContext(),
                    "http://maps.google.com",
                    "Button Click",
                    ""
                )
            }
            R.id.iv_cancel -> {
                binding.bottomSheetOrdersLocation.ivCancel.visibility = View.GONE
                binding.bottomSheetOrdersLocation.searchView.text.clear()
                binding.bottomSheetOrdersLocation.searchView.clearFocus()
                binding.bottomSheetOrdersLocation.ivSearch.visibility = View.VISIBLE
                binding.bottomSheetOrdersLocation.searchView.setPadding(
                    0,
                    resources.getDimensionPixelSize(R.dimen.dimen_14_dp),
                    0,
                    0
                )
                setBottomSheetBehaviour(BottomSheetBehavior.STATE_COLLAPSED)
                PresentationUtil.hideSoftKeyboard(activity)
            }
        }
    }

    /**
     * Ignored once detached. Replaces the nearby list, copies favorite flags from favLocations
     * onto entries with the same id so fresh results do not lose them, then updates the adapter
     * and markers; after a favorite login it moves to the favorites tab.
     */
    override fun loadSearchLocations(
        evretroLocation: List<EvretroLocation>?,
        showNoOrdering: Boolean
    ) {
        if (isAdded) {
            this.showNoOrdering = showNoOrdering
            evretroLocations.clear()
            if (evretroLocation != null) {
                evretroLocations.addAll(evretroLocation)
            }
            for (fav in favLocations) {
                evretroLocations.firstOrNull { it.id == fav.id }?.isFavorite = fav.isFavorite
            }
            startOrderCAViewPagerAdapter.setLocationData(evretroLocations, showNoOrdering, false)
            addMarkersToMap(evretroLocations)
            if (fromFav == true) {
                binding.bottomSheetOrdersLocation.tabLayout.getTabAt(1)?.select()
            }
            PresentationUtil.hideSoftKeyboard(activity)
        }
    }


    /**
     * Takes back the query state the handler passed in, replaces the term the user typed with the
     * chosen suggestion in the box and in history, then searches with false in the fresh-search
     * slot.
     */
    override fun loadAmbiguousSearchResults(
        newSearchTerm: String?, locationQueryWrapper: LocationQueryWrapper,
        selectedFilters: BooleanArray, showNoOrdering: Boolean, isMobileOrderingOnly: Boolean
    ) {
        this.locationQueryWrapper = locationQueryWrapper
        this.selectedFilters = selectedFilters
        this.showNoOrdering = showNoOrdering
        this.isMobileOrderingOnly = isMobileOrderingOnly
        val previousSearchTerm = binding.bottomSheetOrdersLocation.searchView.text
            .toString()

        // Pre-fill the EditText with the search term selected by the user.
        binding.bottomSheetOrdersLocation.searchView.setText(newSearchTerm)
        binding.bottomSheetOrdersLocation.searchView
            .setSelection(newSearchTerm!!.length)

        // Replace the user's previous search term with the search term selected by the user.
        searchHistory!!.replaceSearchItem(previousSearchTerm, newSearchTerm)

        // Reconfigure the adapter to ensure that autocomplete dropdown includes new search term.
        configureAutoComplete()

        // Perform the search with the new search term.
        this.locationQueryWrapper.queryAddress = newSearchTerm
        eventHandler?.loadLocations(
            this,
            this.locationQueryWrapper,
            this.selectedFilters,
            evretroLocations,
            false,
            this.showNoOrdering,
            this.isMobileOrderingOnly,
            isLocationEnabled
        )
    }

    /**
     * Mirrors the new flag into both lists by id so each tab shows the same state; it does nothing
     * before the event handler exists or after detaching.
     */
    override fun onFavouriteToggled(isFavourite: Boolean, evretroLocation: EvretroLocation) {
        if (isAdded && eventHandler != null) {
            val similarLocation = evretroLocations.firstOrNull {
                it.id == evretroLocation.id
            }
            if (similarLocation != null) {
                similarLocation.isFavorite = isFavourite
            }
            val favLocation = favLocations.firstOrNull {
                it.id == evretroLocation.id
            }
            if (favLocation != null) {
                favLocation.isFavorite = isFavourite
            }
        }
    }

    /**
     * With earlier favorites, their flags are applied to the nearby list and the old favorites are
     * dropped; with none, the incoming flags are applied instead. Example: earlier [A] and
     * incoming [B] applies A's flag to the nearby list, and favLocations becomes [B]. Both tabs
     * are pushed again even when the result is null.
     */
    override fun loadFavouriteLocationsResult(evretroFavLocations: List<EvretroLocation>?) {
        if (evretroFavLocations != null) {

            if (favLocations.isNotEmpty()) {
                for (fav in favLocations) {
                    evretroLocations.firstOrNull { it.id == fav.id }?.isFavorite = fav.isFavorite
                }
                favLocations.clear()
            } else {
                for (fav in evretroFavLocations) {
                    evretroLocations.firstOrNull { it.id == fav.id }?.isFavorite = fav.isFavorite
                }
            }

            favLocations.addAll(evretroFavLocations)
        }
        startOrderCAViewPagerAdapter.setLocationData(favLocations, showNoOrdering, true)
        startOrderCAViewPagerAdapter.setLocationData(evretroLocations, showNoOrdering, false)
    }

    /**
     * Closes the pickup picker, rebuilds the vehicle text from the bag and refreshes the
     * order-mode message.
     */
    override fun dismiss(orderMode: OrderMode) {
        pickupFragment?.dismiss()
        if (shoppingBagCore.vehicleType != null) {
            if (dataModel != null) {
                dataModel!!.vehicleTypeName =
                    shoppingBagCore.vehicleColor?.displayText + " " + shoppingBagCore.vehicleType?.displayText
            }
        }
        updateOrderModeMessage(orderMode)
    }

    /**
     * Mode id 4 opens the curbside vehicle dialog, whose own dismiss callback finishes the choice.
     * Any other mode closes the picker, updates the message and starts the order funnel unless the
     * id is 3.
     */
    override fun onPickupSelected(orderMode: OrderMode?) {
        selectedOrderMode = orderMode
        if (orderMode != null && orderMode.id == OrderMode.CURBSIDE_ID) {
            openCurbSideVehicleTypeDialog(orderMode)
        } else {
            if (pickupFragment != null) {
                pickupFragment!!.dismiss()
            }
            updateOrderModeMessage(orderMode)
            if (orderMode != null && orderMode.id != OrderMode.DELIVERY_ID) {
                eventHandler?.startOrderFunnel()
            }
        }
    }

    override fun startOrderAfterCCPACompliance() {
        AlertUtil.checkFirebaseConfig(
            context,
            EvretroSharedPreferences.StartOrderAlertEnabled,
            EvretroSharedPreferences.StartOrderAlertData,
            eventHandler,
            FRAGMENT_TAG
        )
    }

    /**
     * Falls back to the bag's order mode when none is passed; if both are null no dialog is built
     * and the show call does nothing. The dialog's callback stores the mode in the bag, then
     * follows the same close, update and funnel steps as onPickupSelected.
     */
    private fun openCurbSideVehicleTypeDialog(orderMode: OrderMode?) {
        var orderMode = orderMode
        var bottomSheetFragment: CurbsideVehicleTypeColorFragment? = null
        if (orderMode == null) {
            orderMode = shoppingBagCore.orderMode
        }
        if (orderMode != null) {
            bottomSheetFragment =
                CurbsideVehicleTypeColorFragment(object : CurbsideVehicleTypeColorFragment.ICurbsideVehicleDismiss {
                    override fun dismiss(orderMode: OrderMode) {
                        shoppingBagCore.setOrderMode(orderMode)
                        if (pickupFragment != null) {
                            pickupFragment!!.dismiss()
                        }
                        updateOrderModeMessage(orderMode)
                        if (orderMode.id != OrderMode.DELIVERY_ID) {
                            eventHandler?.startOrderFunnel()
                        }
                    }
                }, orderMode)
        }

        val args = Bundle()
        bottomSheetFragment?.arguments = args
        bottomSheetFragment?.show(
            requireActivity().supportFragmentManager,
            CurbsideVehicleTypeColorFragment.FRAGMENT_TAG
        )
    }

    /**
     * Matches the text against the localized status strings, ignoring case: green for open, red
     * for closed, one shared color for both soon states, and the medium text color for anything
     * else, empty text included.
     */
    private fun getOrderStatusColor(status: String): Int {
        return when {
            status.equals(getString(R.string.open), ignoreCase = true) -> {
                ContextCompat.getColor(requireContext(), R.color.evretro_green)
            }
            status.equals(getString(R.string.closed), ignoreCase = true) -> {
                ContextCompat.getColor(requireContext(), R.color.evretro_red)
            }
            status.equals(getString(R.string.closing_soon), ignoreCase = true) -> {
                ContextCompat.getColor(requireContext(), R.color.closing_opening_soon_txt_color)
            }
            status.equals(getString(R.string.opening_soon), ignoreCase = true) -> {
                ContextCompat.getColor(requireContext(), R.color.closing_opening_soon_txt_color)
            }
            else -> {
                ContextCompat.getColor(requireContext(), R.color.evretro_medium_text)
            }
        }
    }

    /**
     * Copies the bag order mode's status hint into dataModel, and only when both exist.
     */
    private fun setOrderModeMessage() {
        if (shoppingBagCore.orderMode != null && dataModel != null) {
            val message = shoppingBagCore.orderMode
                ?.getOrderModeStatus(requireContext())
                ?.statusHint

            dataModel!!.orderModeMessage = message
        }
    }

    /**
     * Looks up the bold font by resource name only the first time. A real mode (id other than 3)
     * is sent to the handler, its location status is requested and the message is refreshed;
     * otherwise any bag order mode is cleared.
     */
    private fun updateOrderModeMessage(orderMode: OrderMode?) {
        if (typeface == null) {
            typeface = ResourcesCompat.getFont(
                requireContext(), resources.getIdentifier(
                    "fontfabric_intro_bold", "font", requireActivity()
                        .packageName
                )
            )
        }
        if (orderMode != null && orderMode.id != OrderMode.DELIVERY_ID) {
            eventHandler?.selectOrderMode(orderMode)
            eventHandler?.getLocationStatus()
            setOrderModeMessage()
        } else {
            if (shoppingBagCore.orderMode != null) {
                shoppingBagCore.setOrderMode(null)
            }
        }
    }

    /**
     * Lets the site-id fetch report success separately from the response listener; that fetch uses
     * it to open the order-mode picker.
     */
    interface NearBySiteIDLocationAPICallBack {
        fun onNearBySiteIdAPISuccess()
    }

    /**
     * A View can have only one parent, so the retained MapView is detached from the previous
     * layout before it joins the new one. If it was never created, it is built here with the
     * arguments bundle passed as its saved state.
     */
    private fun initMapView() {
        binding.map.removeAllViews()
        if (mapView != null && mapView!!.parent != null) {
            ((mapView!!.parent) as ViewGroup).removeView(mapView)
        }
        if (mapView == null) {
            initializeMap(requireArguments())
        }
        binding.map.addView(mapView)
    }

    /**
     * Runs once the map is ready: it clears old markers, builds a new marker-to-location map,
     * paints the first location red as the selection and moves the camera to it. A null or empty
     * list leaves the map cleared and the old marker map in place; the navigation button is shown
     * in every case.
     */
    fun addMarkersToMap(locations: List<EvretroLocation>?) {
        mapView?.getMapAsync { googleMap: GoogleMap ->
            map = googleMap
            map.clear()
            mapView?.setPadding(0, 0, 0, 0)
            if (!locations.isNullOrEmpty()) {
                locationMarkerMap = HashMap()
                val builder = LatLngBounds.Builder()
                for (i in locations.indices) {
                    val currentLocation = locations[i]
                    val latLng = LatLng(
                        currentLocation.lat.toDouble(),
                        currentLocation.lng.toDouble()
                    )
                    val marker = map.addMarker(
                        MarkerOptions().position(
                            latLng
                        ).icon(
                            ImageAssemblyUtil.getBitmapDescriptor(
                                context,
                                R.drawable.ic_loc_marker_black
                            )
                        ).title(currentLocation.name)
                    )
                    if (marker != null) {
                        locationMarkerMap!![marker] = currentLocation
                        builder.include(marker.position)
                        if (i == 0) {
                            locationSelected = currentLocation
                            previousMarker = marker
                            marker.setIcon(
                                ImageAssemblyUtil.getBitmapDescriptor(
                                    context,
                                    R.drawable.ic_loc_marker_red
                                )
                            )
                        }
                    }
                }
                scrollToLocation(locations[0])
            }
        }
        binding.map.requestLayout()
        binding.ivNavigationMap.visibility = View.VISIBLE
    }

    /**
     * The MapView saves its state into the same bundle before the fragment's own state is saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Maps each drawn marker to its location; replaced on every marker refresh and still null
     * before the first one.
     */
    private var locationMarkerMap: MutableMap<Marker, EvretroLocation>? = null
    /**
     * Moves the red highlight from the previous marker to this one, records the marker's location
     * as selected and moves the camera to it. Errors from the lookup or the camera move are
     * logged, and returning true consumes the click, so the map skips its default behavior for it.
     */
    override fun onMarkerClick(marker: Marker): Boolean {

        //restore color of previous marker
        if (previousMarker != null && previousMarker != marker) {
            previousMarker!!.setIcon(
                ImageAssemblyUtil.getBitmapDescriptor(
                    context,
                    R.drawable.ic_loc_marker_black
                )
            )
        }

        //set color of selected marker.
        marker.setIcon(
            ImageAssemblyUtil.getBitmapDescriptor(
                context,
                R.drawable.ic_loc_marker_red
            )
        )
        previousMarker = marker

        //get selected Location object & focus map on location of selected marker.
        try {
            val selectedLocation = locationMarkerMap?.get(marker)
            locationSelected = selectedLocation
            scrollToLocation(selectedLocation!!)
        } catch (e: Exception) {
            EvretroLog.LogError(e.toString())
        }
        return true
    }

    /**
     * Animates to zoom 10, a wider view than the zoom 14 used at start; with no latitude or
     * longitude it does nothing.
     */
    private fun scrollToLocation(currentLocation: EvretroLocation?) {
        val latLng = currentLocation?.lat?.toDouble()?.let {
            currentLocation.lng?.toDouble()?.let { it1 ->
                LatLng(it, it1)
            }
        }
        if (latLng != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10.0f))
        }
    }

    override fun showDeliveryAvailableDialog() {
    }

    /**
     * Begins a transaction that removes any fragment tagged "dialog" and adds to the back stack.
     * With false it builds a new filter dialog from the current flags and observes its result on
     * the activity's lifecycle without showing it; with true it shows the dialog built earlier.
     */
    private fun showDialog(selected: Boolean) {
        val ft = activity?.supportFragmentManager?.beginTransaction()
        val prev = activity?.supportFragmentManager
            ?.findFragmentByTag("dialog")
        if (prev != null && ft != null) {
            ft.remove(prev)
        }
        ft?.addToBackStack(null)
        if (!selected) {
            dialogFragment = FilterAmenitiesDialogFragment.newInstance(selectedFilters)
            dialogFragment.getCurrentFilters!!.observe(requireActivity()) { filterValue ->
                var filterText = ""
                val isSelectedFilter = filterValue!!.toBooleanArray()
                var totalCount = 0
                val amenities: List<LocationAmenity> = ArrayList<LocationAmenity>(
                    listOf(
                        *LocationAmenity.values()
                    )
                )
                // The label text for flag index 0 is put first after a space, and others are
                // appended after commas. Example: flags [true, false, true] with labels L0 and L2
                // give " L0,L2" and a count of 2; with only index 2 set the text is ",L2", and a
                // count of 1 strips the comma to give "L2".
                for (index in isSelectedFilter.indices) {
                    if (isSelectedFilter[index]) {
                        filterText = if (index == 0) {
                            " " + amenities[index].getLabel(requireContext()) + filterText
                        } else {
                            filterText + "," + amenities[index].getLabel(requireContext())
                        }
                        totalCount++
                    }
                }
                if (selectedFilters.isNotEmpty()) {
                    selectedFilters = booleanArrayOf()
                }
                selectedFilters = isSelectedFilter

                // Typed address first, last known location otherwise, as in the other query
                // builders.
                locationQueryWrapper.setQueryFilters(selectedFilters)
                if (locationQueryWrapper.queryAddress == null || locationQueryWrapper.queryAddress.isEmpty()) {
                    if (isLocationEnabled) {
                        locationQueryWrapper.queryLocation = locationHandler?.loadLastBestLocation()
                    }
                }
                // The first emission after setup reloads favorites and resets the pager adapter
                // instead of searching, unless initUI already cleared firstTime; every later
                // emission runs a search.
                if (!firstTime)
                    eventHandler?.loadLocations(
                        this@StartOrderCAFragment,
                        locationQueryWrapper,
                        selectedFilters,
                        evretroLocations,
                        true,
                        showNoOrdering,
                        isMobileOrderingOnly,
                        isLocationEnabled
                    )
                else {
                    binding.bottomSheetOrdersLocation.viewPager.setAdapter(
                        startOrderCAViewPagerAdapter
                    )
                    eventHandler?.loadFavouriteLocations(isLocationEnabled, true)
                }
                firstTime = false
                if (filterText.isNotEmpty())
                {
                    if (totalCount == 1) {
                        binding.tvFiltersApplied.text = filterText.replace(",", "")
                    } else {
                        binding.tvFiltersApplied.text = filterText
                    }
                    binding.rlFilters.visibility = View.VISIBLE
                }
                else{
                    binding.tvFiltersApplied.text = ""
                    binding.rlFilters.visibility = View.GONE
                    filterIcon?.contentDescription = getString(R.string.menu_filter)
                }
                // With zero filters the count text is left as it was; the bar holding it is hidden
                // above.
                if (totalCount == 1) {
                    binding.tvFiltersAppliedQty.text =
                        "$totalCount  " + EvretroActivity.toTitleCase(getString(R.string.ada_filter_applied))+": "
                } else if (totalCount > 1) {
                    binding.tvFiltersAppliedQty.text =
                        "$totalCount " + EvretroActivity.toTitleCase(getString(R.string.ada_filters_applied))+": "
                }

            }
        }
        if (ft != null && selected) {
            dialogFragment.show(ft, "dialog")
        }
    }

    /**
     * The Maps SDK expects each lifecycle event forwarded to a MapView; onPause also turns the
     * transparent toolbar back off.
     */
    override fun onPause() {
        super.onPause()
        if (mapView != null) {
            mapView!!.onPause()
        }
        if (activity is NavHomeActivity) (activity as NavHomeActivity).setTransparentToolbar(
            false
        )
    }

    override fun onDestroy() {
        if (mapView != null) {
            mapView!!.onDestroy()
        }
        super.onDestroy()
    }

    override fun onLowMemory() {
        if (mapView != null) {
            mapView!!.onLowMemory()
        }
        super.onLowMemory()
    }

    /**
     * Picks the tapped location from the list of the selected tab by adapter position, finds the
     * marker whose location equals it, selects that marker as if tapped and collapses the sheet so
     * the map is in view.
     */
    override fun onLocationItemViewClick(view: View, evretroLocation: Int) {
        if (binding.bottomSheetOrdersLocation.tabLayout.selectedTabPosition == 0) {
            if (locationMarkerMap != null) {
                val filteredMap: MutableMap<Marker, EvretroLocation> = LinkedHashMap()
                for (mapElement: MutableMap.MutableEntry<Marker, EvretroLocation> in
                locationMarkerMap!!.entries) {
                    if (mapElement.value == evretroLocations[evretroLocation]) {
                        filteredMap[mapElement.key] = mapElement.value
                    }
                }
                val marker = filteredMap.keys.elementAt(0)
                onMarkerClick(marker)
            }
        } else {
            if (locationMarkerMap != null) {
                val filteredMap: MutableMap<Marker, EvretroLocation> = LinkedHashMap()
                for (mapElement: MutableMap.MutableEntry<Marker, EvretroLocation> in
                locationMarkerMap!!.entries) {
                    if (mapElement.value == favLocations[evretroLocation]) {
                        filteredMap[mapElement.key] = mapElement.value
                    }
                }
                val marker = filteredMap.keys.firstOrNull()
                if (marker != null) onMarkerClick(marker)
            }
        }
        setBottomSheetBehaviour(BottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * Runs the selection flow first, then logs analytics for the tab used, with a 1-based slot:
     * position 0 becomes slot 1.
     */
    override fun onOrderHereClick(view: View, evretroLocation: EvretroLocation, position: Int) {
        EvretroLog.Log("onOrderHereClick$evretroLocation")

        getLocationMenu(evretroLocation)

        if (binding.bottomSheetOrdersLocation.tabLayout.selectedTabPosition == 0) {
            analyticsCore.trackNewRestaurantSelectionEvents(
                "Nearby Restaurants Tab",
                "Order Here",
                "tab/nearby",
                evretroLocation.id,
                evretroLocation,
                position
            )
            analyticsCore.trackOrderHereImpression(
                Lists.of(
                    AnalyticsLocation(
                        evretroLocation,
                        "Restaurant Slot",
                        position + 1
                    )
                ),
                "Order Here"
            )
        } else {
            analyticsCore.trackNewRestaurantSelectionEvents(
                "Favourite Restaurants Tab",
                "Order Here",
                "tab/favourites",
                evretroLocation.id,
                evretroLocation,
                position
            )
            analyticsCore.trackOrderHereImpression(
                Lists.of(
                    AnalyticsLocation(
                        evretroLocation,
                        "Restaurant Slot",
                        position + 1
                    )
                ),
                "Order Here"
            )
        }
    }

    /**
     * The customer's current location (ids compared ignoring case) either goes to order-mode
     * choice, for logged-in users outside the US, or is handed back to the caller. A different
     * location changes over when it supports mobile ordering; otherwise an alert appears, a
     * coming-soon notice logged as an error event when the bag is empty, or an empty-bag warning
     * when it is not.
     */
    private fun getLocationMenu(evretroLocation: EvretroLocation) {
        if (customerCore.loadCurrentLocation().id.equals(evretroLocation.id, ignoreCase = true)) {
            if (customerCore.isUserLoggedIn && !LocaleUtil.isUSRegion()) {
                eventHandler?.promptForOrderMode()
            } else {
                val intent = Intent()
                intent.putExtra(
                    "selected_location",
                    evretroLocation
                )
                intent.putExtra(LocationDetailActivity.INTENT_RESULT_SHOULD_UPDATE_EXTRA, true)
                if (activity is ChangeLocationActivity) {
                    activity?.setResult(Activity.RESULT_OK, intent)
                } else {
                    activity?.setResult(7440, intent)
                }
                activity?.finish()
            }
        } else {
            if (evretroLocation.hasMobileOrder) {
                eventHandler?.changeLocation(evretroLocation, this)
            } else {
                val builder = EvretroAlertBuilder(
                    requireContext()
                )
                // Confirming saves the location as current and clears the bag before asking a
                // logged-in user for an order mode.
                val onClickListener =
                    DialogInterface.OnClickListener { _, _ ->
                        customerCore.saveCurrentLocation(
                            evretroLocation
                        )
                        shoppingBagCore.clear()
                        if (customerCore.isUserLoggedIn) {
                            eventHandler?.promptForOrderMode()
                        }
                    }
                builder.setNegativeButton(
                    R.string.dialog_cancel
                ) { dialog, _ -> dialog.dismiss() }
                if (shoppingBagCore.isEmpty) {
                    val alertTitle = getString(
                        R.string.alert_mobile_ordering_soon_title
                    )
                    val alertMessage = getString(
                        R.string.alert_mobile_ordering_soon_body
                    )
                    val strMessage = "$alertTitle, $alertMessage"
                    builder.setTitle(R.string.alert_mobile_ordering_soon_title)
                    builder.setMessage(
                        R.string.alert_mobile_ordering_soon_body
                    )
                    builder.setPositiveButton(R.string.ok, onClickListener)
                    analyticsCore.trackErrorModelEvent(
                        strMessage,
                        strMessage,
                        false,
                        strMessage,
                        strMessage,
                        "app"
                    )
                } else {
                    builder.setTitle(R.string.alert_empty_bag_title)
                    builder.setMessage(R.string.alert_empty_bag_body)
                    builder.setPositiveButton(
                        R.string.alert_empty_bag_positive_button,
                        onClickListener
                    )
                }
                builder.show()
            }
        }
    }

    /**
     * The guard returns for a non-favorite with a known breakfast time; showOrderModesDialog only
     * calls this when that time is null. On success the fetched location updates the stored
     * favorite and becomes the current location, then the listener opens the order-mode picker for
     * the same site id. On failure the picker still opens for the same site id.
     */
    private fun loadEvretroLocationBySiteIdAPICall(
        location: EvretroLocation,
        orderModes: List<OrderMode>
    ) {
        if (location.breakFastOpenTime != null) {
            if (!location.isFavorite) {
                return
            }
        }
        val selectedLocId = location.id
        locationHandler?.loadEvretroLocationBySiteId(selectedLocId, object :
            CoreBaseDisposableResponseListener<EvretroLocation>, NearBySiteIDLocationAPICallBack {
            override fun onCompletionSuccess(response: EvretroLocation?) {
                EvretroLog.LogInfo("fav response: breakFastOpenTime " + response?.breakFastOpenTime + " breakFastCloseTime " + response?.breakFastCloseTime)
                locationPersistence.updateFavoriteLocation(response)
                customerCore.saveCurrentLocation(response)
                listener = this
                listener.onNearBySiteIdAPISuccess()
            }

            override fun onCompletionFailure(failureMessage: String?) {
                openOrderModes(selectedLocId)
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNearBySiteIdAPISuccess() {
                openOrderModes(selectedLocId)
            }
        })
    }

    /**
     * Analytics fire only when a location is being marked as favorite, meaning its flag is still
     * false. The handler gets the flag as it was before the tap; from the favorites tab the local
     * copy is flipped at once, and the clicked flag is set unless the tap came from an empty
     * nearby list.
     */
    override fun onFavIconClick(
        evretroLocation: EvretroLocation,
        listEmpty: Boolean,
        isFromFavTab: Boolean
    ) {
        val isFavorite = evretroLocation.isFavorite
        if (!isFavorite) {
            analyticsCore.trackFavoriteIconClickEvents(
                "Nearby Restaurants Tab",
                "Favorite Restaurant",
                "tab/nearby",
                evretroLocation.id
            )
        }
        eventHandler?.onFavoriteLocationSelected(
            context,
            evretroLocation,
            evretroLocation.isFavorite
        )
        if (isFromFavTab) {
            isFavIconClicked = true
            val matchingId = favLocations.firstOrNull {
                it.id == evretroLocation.id
            }
            matchingId?.isFavorite = !evretroLocation.isFavorite
        } else if (!listEmpty) {
            isFavIconClicked = true
        }
    }

    /**
     * Stores the expand value on the location at that position in the tapped list. A value of -1
     * expands the sheet without a refresh; any other value refreshes the adapter.
     */
    override fun onLocationDropDownClick(expand: Int, position: Int, isFavorite: Boolean) {
        if (isFavorite) {
            favLocations[position].setExpand(expand)
        } else {
            evretroLocations[position].setExpand(expand)
        }
        if (expand == -1) setBottomSheetBehaviour(BottomSheetBehavior.STATE_EXPANDED) else startOrderCAViewPagerAdapter.notifyDataSetChanged()
    }

    fun setOnAPICallListener(listener: NearBySiteIDLocationAPICallBack) {
        this.listener = listener
    }
    /**
     * Assigned in initUI and used only by the site-id fetch callback.
     */
    private lateinit var locationPersistence: LocationPersistence


    companion object {
        val FRAGMENT_TAG: String = StartOrderCAFragment::class.java.simpleName
        /**
         * These tab indexes match the selectedTabPosition checks, which test 0 and 1 directly.
         */
        const val NEARBY_TAB = 0
        const val FAV_TAB = 1

        /**
         * Always sets an arguments bundle, even an empty one, so the argument reads in onCreate
         * and onResume find one; the offer is only picked up while the offer-funnel flag is set.
         */
        @JvmStatic
        fun newInstance(offer: Offer?): StartOrderCAFragment {
            val fragment = StartOrderCAFragment()
            val argv = Bundle()
            if (offer != null) {
                argv.putParcelable("offer_argument", offer)
            }
            fragment.arguments = argv
            return fragment
        }
    }
}
