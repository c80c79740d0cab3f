/*
 * Lets the user choose a delivery address, either from a saved list or through the Places
 * autocomplete screen, and confirm it as the order's fulfillment. A chosen address goes through a
 * fixed chain of view-model calls, and each step's result reaches the fragment through a LiveData
 * observer: first an availability check, then a lookup of the serving site, then display of the
 * address and time estimate. Confirming either saves the address first or goes straight on. The
 * flow then stores the delivery info, fetches the site menu and checks the bag for conflicts. It
 * ends by switching the order to delivery and finishing the host activity with RESULT_OK. The
 * fragment-scoped delivery view model holds the current address, the selected address and the
 * estimate between these steps. The activity-scoped switching view model holds the selection the
 * host compares against and decides whether the confirm button is enabled.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.analytics.model.ScreenName
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.databinding.FragmentDeliveryChooseFlowBinding
import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryAvailableStatusCallbackState
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliveryBagViewModel
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel
import com.evretro.mobile.features.pickupdelivery.presentation.delivery.viewModel.DeliveryFlowViewModel
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.model.location.DeliveryEstimate
import com.evretro.mobile.network.retrofit.managers.GoogleMapsApiManager
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.extensions.setVisibleIf
import com.evretro.mobile.presentation.fragment.ReplaceAddressDialogFragment
import com.evretro.mobile.presentation.fragment.SaveAddressDialogFragment
import com.evretro.mobile.presentation.model.DeliveryAvailable
import com.evretro.mobile.presentation.model.OrderType
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.util.OnClickListenerAdapterIndex
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import com.evretro.mobile.presentation.widget.EvretroProgressDialog
import dagger.hilt.android.AndroidEntryPoint

/**
 * Also serves as the callback for ReplaceAddressDialogFragment, which calls confirmRemoveEvent
 * when the user agrees to replace a bookmarked address.
 */
@AndroidEntryPoint
class DeliveryChooseFlowFragment : Hilt_DeliveryChooseFlowFragment(), ReplaceAddressDialogFragment.IReplaceAddressDialog {
    /**
     * Assigned in onCreateView; every observer is tied to viewLifecycleOwner, so binding is only
     * touched while the view exists.
     */
    private lateinit var binding: FragmentDeliveryChooseFlowBinding

    /**
     * Registered in onCreate, because the Activity Result API requires registration before the
     * fragment reaches STARTED; launching it later opens autocomplete and reports back to
     * buildSettingsResultCallback.
     */
    private var intentActivityResultLauncher: ActivityResultLauncher<Intent>? = null

    private val deliveryFlowViewModel: DeliveryFlowViewModel by viewModels()
    private val pickupDeliveryBagViewModel: PickupDeliveryBagViewModel by viewModels()
    /**
     * Activity-scoped, so it carries the initial address and estimate in from the host and shares
     * the current selection with it.
     */
    private val pickupDeliverySwitchingSharedViewModel: PickupDeliverySwitchingSharedViewModel by activityViewModels()

    private var mAnalyticsCore: AnalyticsCore? = null

    /**
     * True while the shown address is a saved, non-RECENT one; it decides whether the bookmark
     * icon opens the replace dialog or the save dialog, and resetOrderUI clears it.
     */
    private var isBookmarkedUI = false

    /**
     * Rows call selectDeliveryAddress through this function reference when tapped.
     */
    private val adapter = SavedDeliveryAddressAdapter(::selectDeliveryAddress)

    /**
     * Lazy so requireContext is not called until the first full-screen progress is shown, which
     * happens only after the fragment is attached.
     */
    private val evretroProgressDialog by lazy {
        EvretroProgressDialog.newInstance(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActivityResult()
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDeliveryChooseFlowBinding.inflate(inflater, container, false)
        // The Places SDK has to be initialised before goToPlacesAutoComplete builds its intent;
        // when the fragment has no context yet, this step is skipped.
        initGooglePlaces()
        return binding.root
    }

    private fun initGooglePlaces() {
        val context = context ?: return
        GoogleMapsApiManager.initializePlacesSDK(context)
    }

    private fun setupActivityResult() {
        intentActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            buildSettingsResultCallback()
        )
    }

    /**
     * On RESULT_OK, the picked place's name goes into the search field and the place is handed to
     * the view model, which starts the address chain. On a cancel or an error, the screen returns
     * to search mode.
     */
    private fun buildSettingsResultCallback(): (ActivityResult) -> Unit {
        return { result ->
            if (result.resultCode == Activity.RESULT_OK && activity != null) {
                PresentationUtil.hideSoftKeyboard(activity)
                // Convert the returned intent (result.data) to a Place object
                val place = result.data?.let { Autocomplete.getPlaceFromIntent(it) }
                binding.textViewSearch.text = place?.name
                deliveryFlowViewModel.retrieveDeliveryAddressFromPlace(place)
            } else {
                resetView()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are registered before initView so the loads it starts have handlers waiting
        // for their results.
        initListeners()
        initObservers()
        initView()
    }

    override fun onResume() {
        // Sends a screen-view event on every resume, including each return from the autocomplete
        // screen.
        mAnalyticsCore?.trackScreenView(ScreenName.SWITCHER_MODAL_DELIVERY, javaClass.simpleName,
            ScreenName.SWITCHER_MODAL_DELIVERY, PageType.ORDER.value)
        super.onResume()
    }

    private fun initView() {
        with(binding) {
            savedAddressRecyclerView.adapter = adapter
        }

        // The saved list is always loaded. When the host passed in an existing address, that
        // address is shown at once, and handleSavedDeliveryAddressSuccess keeps the list hidden.
        deliveryFlowViewModel.loadSavedDeliveryAddress()

        pickupDeliverySwitchingSharedViewModel.initialDeliveryAddress?.let { deliveryAddress ->
            val initialDeliveryEstimate = pickupDeliverySwitchingSharedViewModel.initialDeliveryEstimate
            handleDeliveryAddressUi(deliveryAddress, initialDeliveryEstimate)
        }
    }

    private fun initObservers() {
        // A successful save continues the order flow; a failed save only restores the unbookmarked
        // look.
        deliveryFlowViewModel.saveDeliveryAddressViewStateLiveData.observe(viewLifecycleOwner) { state ->
            state.handleIt(::handleSaveDeliveryAddress, { resetOrderUI() })
        }

        // First link of the chain: the address resolved from a Place leads to an availability
        // check, and a failure shows the error state.
        deliveryFlowViewModel.retrieveDeliveryAddressFromPlaceViewStateLiveData.observe(viewLifecycleOwner) { state ->
            state.handleIt(
                ::handleRetrieveDeliveryAddressFromPlace,
                { handleErrorState() },
                ::handleProgress
            )
        }

        // Loading and removing saved addresses share one success handler, and an error in either
        // case falls back to the empty-state check.
        deliveryFlowViewModel.savedDeliveryAddressViewStateLiveData.observe(viewLifecycleOwner) { state ->
            state.handleIt(
                ::handleSavedDeliveryAddressSuccess,
                { handleEmptyState() }
            )
        }

        // Second link: the availability result can be an estimate, an external delivery link, a
        // closed-hours case or a failure.
        deliveryFlowViewModel.deliveryAvailableStatusViewStateLiveData.observe(viewLifecycleOwner) { state ->
            state.handleIt(
                ::handleDeliveryAvailableStatus,
                { handleErrorState() },
                ::handleProgress
            )
        }

        // Third link: the serving site's location, looked up by site number.
        deliveryFlowViewModel.evretroLocationBySiteIdViewStateLiveData.observe(viewLifecycleOwner) { state ->
            state.handleIt(
                ::handleEvretroLocationBySiteIdSuccess,
                { handleErrorState() },
                ::handleProgress
            )
        }

        deliveryFlowViewModel.removeSavedAddressViewStateLiveData.observe(viewLifecycleOwner) { state ->
            state.handleIt(
                ::handleSavedDeliveryAddressSuccess,
                { handleEmptyState() }
            )
        }

        // The switching view model alone decides whether the confirm button is enabled.
        pickupDeliverySwitchingSharedViewModel.isConfirmEnabledLiveData.observe(viewLifecycleOwner) {
            binding.deliveryAvailableStartDeliveryButton.isEnabled = it
        }

        // Any change to the estimate or the address makes the shared view model re-check whether
        // confirming is allowed, and its answer comes back through isConfirmEnabledLiveData.
        pickupDeliverySwitchingSharedViewModel.selectedDeliveryEstimateLiveData.observe(viewLifecycleOwner) {
            pickupDeliverySwitchingSharedViewModel.handleChangesConfirmationState()
        }

        pickupDeliverySwitchingSharedViewModel.selectedDeliveryAddressLiveData.observe(viewLifecycleOwner) {
            pickupDeliverySwitchingSharedViewModel.handleChangesConfirmationState()
        }

        // The site menu requested by startOrderFlowAfterCheckingAptSuit arrives here. Its loading
        // uses the full-screen dialog rather than the inline progress group.
        pickupDeliveryBagViewModel.menuViewStateLiveData.observe(viewLifecycleOwner) { state ->
            state.handleIt(
                ::handleBagConflict,
                { handleErrorState() },
                ::handleEvretroProgress
            )
        }
    }

    fun handleEvretroProgress(isLoading: Boolean) {
        if (isLoading) {
            evretroProgressDialog.showDialog()
        } else {
            evretroProgressDialog.dismissDialog()
        }
    }

    /**
     * With no conflicting bag items, the order is confirmed at once. Otherwise a dialog lists the
     * names: with 6 conflicts, the first 4 names are shown one per line followed by "...", and
     * with 3 conflicts all three are shown. Cancel leaves the bag and the screen as they are, and
     * Continue removes the listed items and then confirms.
     */
    fun handleBagConflict(menu: Menu) {
        val menuItems = menu.allMenuItems
        val itemsInBagInConflict: List<BagItem> = pickupDeliveryBagViewModel.findItemsWithConflict(menuItems)
        if (itemsInBagInConflict.isEmpty()) {
            confirmDeliveryChanges()
            return
        }

        val itemsString = if (itemsInBagInConflict.size > 4) {
            itemsInBagInConflict.take(4).joinToString(
                separator = "\n",
                transform = { it.name }
            ).plus("\n...")
        } else {
            itemsInBagInConflict.joinToString(
                separator = "\n",
                transform = { it.name }
            )
        }
        EvretroAlertBuilder(context)
            .setTitle(R.string.bag_issue)
            .setMessage(
                context?.getString(
                    R.string.it_looks_like_the_below_items_in_your_bag,
                    "\n\n" + itemsString + "\n\n"
                )
            )
            .setNegativeButton(requireContext().getString(R.string.cancel)) { _, _ ->
                //no op
            }
            .setPositiveButton(requireContext().getString(R.string.continue_string)) { _, _ ->
                removeConflictedItemsAndConfirm(itemsInBagInConflict)
            }
            .show()
    }

    /**
     * Items are removed before confirming, so the bag switched to delivery no longer holds them.
     */
    private fun removeConflictedItemsAndConfirm(itemsInBagInConflict: List<BagItem>) {
        pickupDeliverySwitchingSharedViewModel.removeItemsFromBag(itemsInBagInConflict)
        confirmDeliveryChanges()
    }

    /**
     * The host activity gets RESULT_OK and closes, which ends the flow for every confirmation
     * path.
     */
    private fun confirmDeliveryChanges() {
        pickupDeliveryBagViewModel.changeOrderToDelivery()
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Runs after a save succeeds. The saved copy, which the delivery view model stores as both the
     * selected and the current address, is what goes into the order.
     */
    fun handleSaveDeliveryAddress(deliveryAddress: DeliveryAddress) {
        deliveryFlowViewModel.selectedDeliveryAddress = deliveryAddress
        deliveryFlowViewModel.deliveryAddress = deliveryAddress
        startOrderFlowAfterCheckingAptSuit(deliveryAddress)
    }

    /**
     * Also called whenever inline progress starts, so a new lookup never shows the previous
     * address's bookmark state.
     */
    fun resetOrderUI() {
        isBookmarkedUI = false
        context?.apply {
            binding.imageViewSaveAddress.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_bookmark_address)
            )
            binding.imageViewLocationPin.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_toolbar_location)
            )
            binding.textViewDeliveryAddress.text = getString(R.string.delivery_bag_delivery_address)
        }
    }

    /**
     * Needs the estimate that loadSiteLocationThenHandleDeliveryEstimate stored before requesting
     * this location; without it the error state is shown. With no current address it stops after
     * storing the location.
     */
    fun handleEvretroLocationBySiteIdSuccess(data: EvretroLocation) {
        val deliveryEstimate = deliveryFlowViewModel.deliveryEstimate

        if (deliveryEstimate == null) {
            handleErrorState()
            return
        }
        pickupDeliveryBagViewModel.evretroLocation = data
        val deliveryAddress = deliveryFlowViewModel.deliveryAddress ?: return

        handleDeliveryAddressUi(deliveryAddress, deliveryEstimate)

        val selectedDeliveryAddress = deliveryFlowViewModel.selectedDeliveryAddress
        // A null or -1 addressId means the address is not saved yet, and startDelivery will save
        // it as RECENT when confirmed.
        if (selectedDeliveryAddress?.addressId == null
            || selectedDeliveryAddress.addressId == -1
        ) {
            EvretroLog.LogInfo("Save Address: Saving Recent Address")
            binding.deliveryAvailableStartDeliveryButton.isEnabled = true
        } else {
            //since we already have the addressID, copy the addressType to the later request
            binding.deliveryAvailableStartDeliveryButton.isEnabled = true
            // The current address takes the saved type and id, so startDelivery can treat it as
            // already saved and skip a new save when the apt/suite field is unchanged.
            deliveryAddress.apply {
                addressType = selectedDeliveryAddress.addressType
                addressId = selectedDeliveryAddress.addressId
            }
            EvretroLog.LogInfo("Save Address: Address Already Saved Skipping........ Save")
        }

        handleBookmark(deliveryAddress)
        switchImageToCurrentAddressMode(deliveryAddress)
        // Pushing the estimate and the address to the shared view model triggers the confirm-state
        // re-check through the observers above.
        pickupDeliverySwitchingSharedViewModel.updateDeliveryEstimate(deliveryEstimate)
        pickupDeliverySwitchingSharedViewModel.updateDeliveryAddress(deliveryAddress)
    }

    /**
     * Switches to the address view: hides search, error, list and empty state, and fills the
     * apt/suite field only when the address has a value. The time range is built from timeMin and
     * timeMax, and its group is shown only when an estimate exists.
     */
    private fun handleDeliveryAddressUi(deliveryAddress: DeliveryAddress, deliveryEstimate: DeliveryEstimate?) {
        deliveryAddress.apartmentNumber?.let { binding.editTextAptSuite.setText(deliveryAddress.apartmentNumber) }
        binding.constraintLayoutAddressContainer.visibility = View.VISIBLE
        binding.constraintLayoutEstimateContainer.visibility = View.VISIBLE
        binding.relativeLayoutSearch.visibility = View.GONE
        binding.textViewErrorTitle.visibility = View.GONE

        binding.textViewDeliveryAddressValue.text = deliveryAddress.address
        val deliveryTime = getString(
            R.string.delivery_time_range,
            deliveryEstimate?.timeMin, deliveryEstimate?.timeMax
        )
        binding.groupEstimatedTime.setVisibleIf(deliveryEstimate != null)
        binding.textViewEstimatedDeliveryTimeValue.text = deliveryTime

        binding.savedAddressRecyclerView.visibility = View.GONE
        binding.groupEmptyState.visibility = View.GONE
    }

    /**
     * A null type changes nothing, and RECENT does not count as a bookmark. Any other type shows
     * its text passed through toTitleCase, fills the apt/suite field and the bookmark icon, and
     * sets isBookmarkedUI.
     */
    private fun handleBookmark(deliveryAddress: DeliveryAddress) {
        val addressType = deliveryAddress.addressType ?: return
        if(addressType != "RECENT") {
            binding.textViewDeliveryAddress.text = EvretroActivity.toTitleCase(deliveryAddress.addressType)
            binding.editTextAptSuite.setText(EvretroActivity.toTitleCase(deliveryAddress.apartmentNumber))
            binding.imageViewSaveAddress.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                R.drawable.ic_bookmark_fill_address))
            isBookmarkedUI = true
        }
    }

    /**
     * Handles four state kinds; any other kind leaves the screen unchanged.
     */
    fun handleDeliveryAvailableStatus(deliveryAvailableStatusCallbackState: DeliveryAvailableStatusCallbackState) {
        if (deliveryAvailableStatusCallbackState is DeliveryAvailableStatusCallbackState.CompletionSuccess) {
            loadSiteLocationThenHandleDeliveryEstimate(deliveryAvailableStatusCallbackState.data)
        } else if (deliveryAvailableStatusCallbackState is DeliveryAvailableStatusCallbackState.DeliveryServiceResult) {
            handleDeliveryAvailable(deliveryAvailableStatusCallbackState.deliveryAvailable)
        } else if (deliveryAvailableStatusCallbackState is DeliveryAvailableStatusCallbackState.DeliveryNotAvailableDueToClosedHours) {
            handleDeliveryNotAvailableDueToClosedHours()
        } else if (deliveryAvailableStatusCallbackState is DeliveryAvailableStatusCallbackState.CompletionFailure) {
            handleErrorState()
        }
    }

    /**
     * Replaces the startDelivery listener set in initListeners, so the confirm button now opens
     * the delivery link labelled by the result.
     */
    private fun handleDeliveryAvailable(deliveryAvailable: DeliveryAvailable) {
        val listener = View.OnClickListener { goToDelivery(deliveryAvailable) }
        binding.deliveryAvailableStartDeliveryButton.setOnClickListener(listener)
        binding.deliveryAvailableStartDeliveryButton.text = deliveryAvailable.label
        binding.deliveryAvailableStartDeliveryButton.visibility = View.VISIBLE
        binding.deliveryAvailableStartDeliveryButton.isEnabled = true
    }

    /**
     * The estimate is stored first because handleEvretroLocationBySiteIdSuccess reads it back.
     * Without a site number there is no location to load, so the error state is shown.
     */
    private fun loadSiteLocationThenHandleDeliveryEstimate(response: DeliveryEstimate) {
        deliveryFlowViewModel.deliveryEstimate = response
        val siteNum = response.siteNum
        if (siteNum != null) {
            deliveryFlowViewModel.loadEvretroLocationBySiteIdUseCase(siteNum)
        } else {
            handleErrorState()
        }
    }

    /**
     * Returns to search mode with a closed-hours empty state and a disabled confirm button.
     */
    private fun handleDeliveryNotAvailableDueToClosedHours() {
        binding.relativeLayoutSearch.visibility = View.VISIBLE
        binding.constraintLayoutAddressContainer.visibility = View.GONE
        binding.constraintLayoutEstimateContainer.visibility = View.GONE
        binding.groupEmptyState.visibility = View.VISIBLE
        binding.textViewErrorTitle.visibility = View.GONE
        binding.deliveryAvailableStartDeliveryButton.isEnabled = false
        binding.imageViewLocation.setImageResource(R.drawable.ic_long_hours_car)
        binding.textViewEmptyStateTitle.text = context?.getString(R.string.delivery_error_no_driver)
        binding.openSansRegularTextViewDescription.text =
            context?.getString(R.string.unfortunately_we_dont)
    }

    fun handleProgress(isLoading: Boolean) {
        if (isLoading) {
            showProgressDialog()
        } else {
            dismissProgressDialog()
        }
    }

    /**
     * The empty-state check reads the view model's cached list, not data. The list stays hidden
     * while an initial address from the host is being shown.
     */
    fun handleSavedDeliveryAddressSuccess(data: List<DeliveryAddress>) {
        handleEmptyState()
        adapter.submitList(data)
        binding.savedAddressRecyclerView.setVisibleIf(pickupDeliverySwitchingSharedViewModel.initialDeliveryAddress == null)
    }

    /**
     * A Place that could not be turned into an address ends the chain with the error state.
     */
    fun handleRetrieveDeliveryAddressFromPlace(deliveryAddress: DeliveryAddress?) {
        if (deliveryAddress != null) {
            deliveryFlowViewModel.getDeliveryAvailableStatus(deliveryAddress)
        } else {
            handleErrorState()
        }
    }

    private fun initListeners() {
        with(binding) {
            imageViewCancel.setOnClickListener { handleClearText() }
            textViewSearch.setOnClickListener {
                goToPlacesAutoComplete()
            }
            relativeLayoutSearch.setOnClickListener { goToPlacesAutoComplete() }
            deliveryAvailableStartDeliveryButton.setOnClickListener { startDelivery() }
            imageViewSaveAddress.setOnClickListener { handleSaveAddress() }
            constraintLayoutAddressContainer.setOnClickListener { changeDeliveryAddress() }
            // After each edit, the long-length message shows only when the text is exactly 20
            // characters long. The text is then written in place into the shared selected address,
            // and the address is pushed back so the confirm state is re-checked; with no
            // selection, null is passed along.
            editTextAptSuite.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty().not() && s?.length == 20) {
                        textViewAptSuitLongLengthError.visibility = View.VISIBLE
                    } else {
                        textViewAptSuitLongLengthError.visibility = View.GONE
                    }

                    val selectedDeliveryAddress = pickupDeliverySwitchingSharedViewModel.getSelectedDeliveryAddress()
                    selectedDeliveryAddress?.apply {
                        apartmentNumber = s.toString()
                    }
                    pickupDeliverySwitchingSharedViewModel.updateDeliveryAddress(selectedDeliveryAddress)
                }
            })
        }
    }

    /**
     * Tapping the shown address clears the shared selection and goes back to search mode,
     * discarding any apt/suite text.
     */
    private fun changeDeliveryAddress() {
        binding.textViewAptSuitLongLengthError.visibility = View.GONE
        pickupDeliverySwitchingSharedViewModel.resetDeliveryAddress()
        resetView()
    }

    /**
     * Decides whether the current address must be saved before ordering. A saved address has a
     * non-null type and an id other than -1, and it goes straight to the order flow when the
     * apt/suite field is empty or unchanged. An unsaved address, or any apt/suite change, is saved
     * as RECENT first, and the save observer continues the flow. For example, a saved HOME address
     * with apt "4B" goes straight on when the field still reads "4B". Typing "5C" saves it as
     * RECENT with "5C".
     */
    private fun startDelivery() {
        val activity = activity ?: return
        // When the shared view model reports no change from the starting selection, the host
        // activity is finished.
        if (!pickupDeliverySwitchingSharedViewModel.hasDeliveryAddressChanged()) {
            // No changes were made, so close this flow.
            activity.finish()
            return
        }
        val deliveryAddress = deliveryFlowViewModel.deliveryAddress ?: return
        // A null addressId stops here; -1 is the separate marker for an address that is not saved
        // yet.
        if (deliveryAddress.addressId == null) return
        val aptSuit = binding.editTextAptSuite.text.toString()
        // Empty field on a saved address: the apartment number is cleared and no save is needed.
        if (aptSuit.isEmpty() && deliveryAddress.addressId != -1 && deliveryAddress.addressType != null) {
            deliveryAddress.apartmentNumber = ""
            startOrderFlowAfterCheckingAptSuit(deliveryAddress)
            pickupDeliverySwitchingSharedViewModel.trackChangeFulfillmentEvent("In App Delivery | DoorDash", OrderType.DELIVERY)
            return
        }
        // Field unchanged: only an unsaved address needs saving.
        if (aptSuit == deliveryAddress.apartmentNumber) {
            if (deliveryAddress.addressId == -1 || deliveryAddress.addressType == null) {
                deliveryAddress.apartmentNumber = aptSuit
                (activity as? EvretroActivity)?.showProgressDialog(null)
                deliveryAddress.addressType = "RECENT"
                deliveryFlowViewModel.saveDeliveryAddress(deliveryAddress)
                pickupDeliverySwitchingSharedViewModel.trackChangeFulfillmentEvent("In App Delivery | DoorDash", OrderType.DELIVERY)
            } else {
                startOrderFlowAfterCheckingAptSuit(deliveryAddress)
                pickupDeliverySwitchingSharedViewModel.trackChangeFulfillmentEvent("In App Delivery | DoorDash", OrderType.DELIVERY)
            }
        } else if (aptSuit.isEmpty()) {
            deliveryAddress.apartmentNumber = ""
            (activity as? EvretroActivity)?.showProgressDialog(null)
            deliveryAddress.addressType = "RECENT"
            deliveryFlowViewModel.saveDeliveryAddress(deliveryAddress)
            pickupDeliverySwitchingSharedViewModel.trackChangeFulfillmentEvent("In App Delivery | DoorDash", OrderType.DELIVERY)
        } else {
            // Field changed: saved again as RECENT with the new value, even when it was stored
            // under another type.
            deliveryAddress.apartmentNumber = aptSuit
            (activity as? EvretroActivity)?.showProgressDialog(null)
            deliveryAddress.addressType = "RECENT"
            deliveryFlowViewModel.saveDeliveryAddress(deliveryAddress)
            pickupDeliverySwitchingSharedViewModel.trackChangeFulfillmentEvent("In App Delivery | DoorDash", OrderType.DELIVERY)
        }
    }

    /**
     * Stores the address under the delivery title, then requests the site menu, whose result
     * reaches handleBagConflict through the menu observer.
     */
    private fun startOrderFlowAfterCheckingAptSuit(deliveryAddress: DeliveryAddress) {
        val addressType = deliveryAddress.addressType
        val addressId = deliveryAddress.addressId
        val aptSuitNo = deliveryAddress.apartmentNumber
        EvretroLog.LogInfo(
            "Delivery Address :: Address type: $addressType, Address Id: $addressId Apt/Suit No: $aptSuitNo"
        )

        val deliveryTitle = getString(R.string.delivery_bag_title)
        pickupDeliveryBagViewModel.storeDeliveryInfo(deliveryAddress, deliveryTitle)
        pickupDeliveryBagViewModel.getSiteMenu()
    }

    /**
     * When bookmarked, the replace dialog opens unless one with the same tag is already showing,
     * and its confirmation reaches confirmRemoveEvent. Otherwise, non-empty apt/suite text is
     * copied onto the current address and the save dialog opens for it.
     */
    private fun handleSaveAddress() {
        if(isBookmarkedUI) {
            val replaceAddressDialogFrag = ReplaceAddressDialogFragment.getInstance(this)
            val replaceAddressFrag = requireActivity().supportFragmentManager
                .findFragmentByTag(ReplaceAddressDialogFragment.FRAGMENT_TAG)
            if (replaceAddressFrag == null) {
                replaceAddressDialogFrag.apply {
                    isCancelable = false
                    show(requireActivity().supportFragmentManager, ReplaceAddressDialogFragment.FRAGMENT_TAG)
                }
            }
        }
        else {
            val aptSuit = binding.editTextAptSuite.text.toString()
            if (aptSuit.isNotEmpty()) {
                deliveryFlowViewModel.deliveryAddress?.apartmentNumber = aptSuit
            }
            deliveryFlowViewModel.deliveryAddress?.let {
                val fragment = SaveAddressDialogFragment.newInstance(it,
                    object : OnClickListenerAdapterIndex<DeliveryAddress> {
                        // The saved copy returned by the dialog becomes both the selected and the
                        // current address, so a later startDelivery sees it as saved.
                        override fun onItemSelect(index: Int?, data: DeliveryAddress) {
                            binding.imageViewSaveAddress.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                                R.drawable.ic_bookmark_fill_address))
                            activity?.apply {
                                runOnUiThread { switchImageToCurrentAddressMode(data) }
                            }
                            deliveryFlowViewModel.selectedDeliveryAddress = data
                            deliveryFlowViewModel.deliveryAddress = data
                            isBookmarkedUI = true
                        }
                    })
                fragment.isCancelable = false
                fragment.show(parentFragmentManager, "")
            }
        }
    }

    /**
     * Only HOME, WORK and OTHER change the pin icon and label, so RECENT and other types keep what
     * is shown. A non-empty apartment number also fills the apt/suite field.
     */
    private fun switchImageToCurrentAddressMode(data: DeliveryAddress) {
        context?.let {
            if (data.addressType == null) {
                return
            }
            when (data.addressType) {
                "HOME" -> {
                    binding.imageViewLocationPin.setImageDrawable(ContextCompat.getDrawable(it,
                        R.drawable.ic_delivery_house_icon)
                    )
                    binding.textViewDeliveryAddress.text = it.getString(R.string.nav_menu_home)
                }
                "WORK" -> {
                    binding.imageViewLocationPin.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_work_icon))
                    binding.textViewDeliveryAddress.text = it.getString(R.string.work)
                }
                "OTHER" -> {
                    binding.imageViewLocationPin.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_address_other))
                    binding.textViewDeliveryAddress.text = it.getString(R.string.other)
                }
            }
            if (data.apartmentNumber != null && data.apartmentNumber!!.isNotEmpty()) {
                binding.editTextAptSuite.setText(data.apartmentNumber)
            }
        }
    }

    /**
     * Requests only the id, the name and the address components. When Play services is missing or
     * needs repair, the error is logged and nothing is launched, so the screen stays as it is.
     */
    private fun goToPlacesAutoComplete() {
        val activity = activity ?: return
        try {
            val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS)
            // Create a new intent using the Autocomplete widget to build an intent
            val intent = Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN,
                fields
            )
                .build(activity)

            intentActivityResultLauncher?.launch(intent)
        } catch (e: GooglePlayServicesRepairableException) {
            EvretroLog.LogError("DeliveryChooseFlowFragment: ${e.localizedMessage}", e)
        } catch (e: GooglePlayServicesNotAvailableException) {
            EvretroLog.LogError("DeliveryChooseFlowFragment: ${e.localizedMessage}", e)
        }
    }

    private fun handleClearText() {
        binding.imageViewCancel.visibility = View.GONE
        binding.textViewSearch.text = ""
        binding.imageViewSearch.visibility = View.VISIBLE

        resetView()
    }

    /**
     * A null or empty cached list shows the empty state and hides the list; otherwise the reverse.
     */
    fun handleEmptyState() {
        val list = deliveryFlowViewModel.deliveryAddressList
        val showEmptyList = list.isNullOrEmpty()
        binding.groupEmptyState.setVisibleIf(showEmptyList)
        binding.savedAddressRecyclerView.setVisibleIf(!showEmptyList)
    }

    /**
     * Shows the unavailable message and disables confirm without hiding the address containers; a
     * retry starts from the search field.
     */
    fun handleErrorState() {
        binding.textViewErrorTitle.visibility = View.VISIBLE
        binding.groupEmptyState.visibility = View.VISIBLE
        binding.deliveryAvailableStartDeliveryButton.isEnabled = false
        binding.imageViewLocation.setImageResource(R.drawable.ic_pin)
        binding.textViewEmptyStateTitle.text = getString(R.string.delivery_unavailable_title)
        binding.openSansRegularTextViewDescription.text = getString(R.string.delivery_unavailable_message)
    }

    /**
     * Returns to search mode with cleared text fields, then resubmits the cached saved list when
     * it has entries.
     */
    private fun resetView() {
        binding.relativeLayoutSearch.visibility = View.VISIBLE
        binding.imageViewSearch.visibility = View.VISIBLE
        binding.imageViewCancel.visibility = View.GONE
        binding.savedAddressRecyclerView.visibility = View.VISIBLE
        binding.textViewErrorTitle.visibility = View.GONE
        binding.constraintLayoutAddressContainer.visibility = View.GONE
        binding.constraintLayoutEstimateContainer.visibility = View.GONE

        binding.textViewSearch.text = ""
        binding.editTextAptSuite.setText("")

        handleEmptyState()

        val list = deliveryFlowViewModel.deliveryAddressList
        if (list.isNullOrEmpty()) return

        adapter.submitList(list)
    }

    /**
     * Called by the adapter. The list is hidden even for an address without a type, but only a
     * typed address is selected and sent into the availability chain.
     */
    fun selectDeliveryAddress(deliveryAddressSelected: DeliveryAddress) {
        val addressType = deliveryAddressSelected.addressType
        binding.savedAddressRecyclerView.visibility = View.GONE
        if (addressType != null) {
            deliveryFlowViewModel.selectedDeliveryAddress = deliveryAddressSelected
            pickupDeliverySwitchingSharedViewModel.updateDeliveryAddress(deliveryAddressSelected)
            switchImageToCurrentAddressMode(deliveryAddressSelected)
            deliveryFlowViewModel.getDeliveryAvailableStatus(deliveryAddressSelected)
        }
    }

    /**
     * The inline progress also resets the bookmark look and dims the cancel button to half alpha,
     * with clicks disabled, until dismissProgressDialog restores it.
     */
    private fun showProgressDialog() {
        resetOrderUI()
        binding.imageViewCancel.isEnabled = false
        binding.imageViewCancel.alpha = 0.5f
        binding.groupProgressBar.visibility = View.VISIBLE
        binding.groupEmptyState.visibility = View.GONE
        binding.imageViewSearch.visibility = View.GONE
        binding.imageViewCancel.visibility = View.VISIBLE
        binding.savedAddressRecyclerView.visibility = View.GONE
    }

    private fun dismissProgressDialog() {
        binding.groupProgressBar.visibility = View.GONE
        binding.imageViewCancel.isEnabled = true
        binding.imageViewCancel.alpha = 1.0f
    }

    /**
     * Opens the external delivery link with an outbound analytics label, then closes the host
     * activity without returning RESULT_OK.
     */
    private fun goToDelivery(deliveryAvailable: DeliveryAvailable) {
        PresentationUtil.openURLWithOutboundAnalytics(
            activity, deliveryAvailable.url,
            "Button Click"
        )
        activity?.finish()
    }

    /**
     * Removal results come back through removeSavedAddressViewStateLiveData and refresh the list
     * like a normal load.
     */
    override fun confirmRemoveEvent() {
        deliveryFlowViewModel.removeSavedAddress()
    }
}
