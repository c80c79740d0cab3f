/*
 * Drives a pickup-switching screen where the user picks a location and a pickup method, then
 * confirms to switch the order to pickup. The activity-scoped shared view model holds the selected
 * location, order mode and confirm-enabled state, so choices made in the selection fragments
 * reached through navigation come back here through its LiveData observers. Confirming stores the
 * pickup info and requests the site menu. The bag view model's menu view state then shows a
 * progress dialog while loading and an alert on error. On success it checks the bag against that
 * menu before changing the order to pickup and finishing the activity with RESULT_OK.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.evretro.mobile.R
import com.evretro.mobile.databinding.FragmentPickupChooseFlowBinding
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliveryBagViewModel
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.viewModel.PickupFlowViewModel
import com.evretro.mobile.presentation.model.OrderType
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import com.evretro.mobile.presentation.widget.EvretroProgressDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PickupChooseFlowFragment : Hilt_PickupChooseFlowFragment() {

    private lateinit var binding: FragmentPickupChooseFlowBinding
    /**
     * Scoped to the activity, so the same instance is shared with the location and pickup-method
     * selection fragments, and their selections reach this screen.
     */
    private val pickupDeliverySwitchingSharedViewModel: PickupDeliverySwitchingSharedViewModel by activityViewModels()
    private val pickupFlowViewModel: PickupFlowViewModel by viewModels()
    private val pickupDeliveryBagViewModel: PickupDeliveryBagViewModel by viewModels()

    /**
     * Built lazily on first use, because requireContext only works once the fragment is attached.
     */
    private val evretroProgressDialog: EvretroProgressDialog by lazy {
        EvretroProgressDialog.newInstance(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = FragmentPickupChooseFlowBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView runs before the observers, so its placeholder labels come first and any
        // location or order mode the LiveData already holds overwrites them.
        setupView()
        initListeners()
        initObservers()
    }

    override fun onResume() {
        // Tracked on every resume, not only on the first creation of the view.
        pickupFlowViewModel.trackSwitcherModalPickupScreen(javaClass.simpleName)
        super.onResume()
    }

    private fun initObservers() {
        pickupDeliverySwitchingSharedViewModel.selectedLocationLiveData.observe(viewLifecycleOwner) { location ->
            location ?: return@observe
            // A new location shows its label and resets the pickup-method row to its placeholder,
            // this time enabled so a method can be chosen.
            handleLocationChange(location)
        }

        pickupDeliverySwitchingSharedViewModel.orderModeLiveData.observe(viewLifecycleOwner) { orderMode ->
            orderMode ?: return@observe
            // Delivery order modes are ignored; only pickup modes update the pickup-method row.
            if (orderMode.isDelivery()) return@observe
            handleOrderModeChange(orderMode)
        }

        pickupDeliverySwitchingSharedViewModel.isConfirmEnabledLiveData.observe(viewLifecycleOwner) { isEnabled ->
            binding.buttonConfirmChanges.isEnabled = isEnabled
        }

        // Receives the result of getSiteMenu called in startPickupOrder, so a successful menu load
        // is what continues the confirm flow.
        pickupDeliveryBagViewModel.menuViewStateLiveData.observe(viewLifecycleOwner) {
            it.handleIt(
                onSuccess = { menu -> handleBagConflict(menu) },
                onFailure = { e -> AlertUtil.errorDialog(activity, e.message).show() },
                isLoading = { isLoading -> handleEvretroProgress(isLoading) }
            )
        }
    }

    /**
     * Asks the bag view model which bag items conflict with every item of the loaded menu. With
     * none, the change is confirmed at once. Otherwise an alert lists them; Cancel only closes the
     * alert, and Continue removes exactly those items before confirming.
     */
    private fun handleBagConflict(menu: Menu) {
        val allItemsInMenu: List<MenuItem> = menu.allMenuItems
        val conflictItems = pickupDeliveryBagViewModel.findItemsWithConflict(allItemsInMenu)

        if (conflictItems.isEmpty()) {
            confirmPickupChanges()
        } else {
            // At most four names are listed. For example, six conflicts give four "- name" lines
            // followed by a "..." line, while four or fewer are all listed.
            val itemDisplayNames = if (conflictItems.size > 4) {
                conflictItems.take(4).joinToString("\n") { "- ${it.displayName}" } + "\n..."
            } else {
                conflictItems.joinToString("\n") { "- ${it.displayName}" }
            }

            EvretroAlertBuilder(context)
                .setTitle(R.string.bag_issue)
                .setMessage(context?.getString(R.string.it_looks_like_the_below_items_in_your_bag, "\n\n$itemDisplayNames\n\n"))
                .setNegativeButton(requireContext().getString(R.string.cancel)) { _, _ -> }
                .setPositiveButton(requireContext().getString(R.string.continue_string)) { _, _ -> removeConflictedItemsAndConfirm(conflictItems) }
                .show()

        }
    }

    private fun confirmPickupChanges() {
        pickupDeliveryBagViewModel.changeOrderToPickup()

        // RESULT_OK tells the activity's caller that the order was switched to pickup.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    private fun removeConflictedItemsAndConfirm(bagItemsToRemove: List<BagItem>) {
        // Items are removed from the bag before the order is changed to pickup and the activity
        // finishes.
        pickupDeliverySwitchingSharedViewModel.removeItemsFromBag(bagItemsToRemove)
        confirmPickupChanges()
    }

    private fun handleEvretroProgress(isProgressing: Boolean) {
        if (isProgressing) evretroProgressDialog.showDialog() else evretroProgressDialog.dismissDialog()
    }

    private fun handleOrderModeChange(orderMode: OrderMode) {
        // A null mode name gives an empty label.
        binding.bagOrderSwitcherSelectPickupMethod.updateLabel(orderMode.name ?: "")
        val drawableId = getOrderModeDrawableId(orderMode.id)
        binding.bagOrderSwitcherSelectPickupMethod.updateIcon(drawableId)
        // The status text depends on the context, and a null status becomes an empty string; its
        // color is then picked by matching that text.
        val orderModeStatus = orderMode.getOrderModeStatus(requireContext()).status.orEmpty()
        val statusColorId = getPickupMethodStatusColor(orderModeStatus)
        binding.bagOrderSwitcherSelectPickupMethod.updateValue(orderModeStatus, statusColorId)
    }

    private fun handleLocationChange(location: EvretroLocation) {
        pickupFlowViewModel.getLocationLabel(location).also { label ->
            binding.bagOrderSwitcherSelectLocation.updateValue(label, R.color.blue_new_spp)
        }
        resetPickupMethodView(true)
    }

    private fun initListeners() {
        binding.buttonConfirmChanges.setOnClickListener { startPickupOrder() }
        binding.bagOrderSwitcherSelectLocation.setOnClickListener {
            findNavController().navigate(R.id.action_pickupDeliverySwitchingFragment_to_selectLocationFragment)
        }
        binding.bagOrderSwitcherSelectPickupMethod.setOnClickListener {
            val initialLocation = pickupDeliverySwitchingSharedViewModel.initialLocation
            // The pickup-method screen only opens once a location is known, either the initial one
            // or one selected on this flow.
            val selectedLocation = pickupDeliverySwitchingSharedViewModel.selectedLocationMutable.value
            if (initialLocation != null || selectedLocation != null) {
                findNavController().navigate(R.id.action_pickupDeliverySwitchingFragment_to_selectPickupMethodFragment)
            }
        }
    }

    private fun startPickupOrder() {
        // With no pickup changes the activity is asked to finish.
        if (!pickupDeliverySwitchingSharedViewModel.hasPickupChanges()) {
            activity?.finish()
            return
        }

        // Check if location and order mode existed
        val selectedLocation = pickupDeliverySwitchingSharedViewModel.selectedLocationLiveData.value ?: return
        val selectedOrderMode = pickupDeliverySwitchingSharedViewModel.orderModeLiveData.value ?: return
        pickupDeliveryBagViewModel.storePickupInfo(
            orderMode = selectedOrderMode,
            location = selectedLocation
        )
        // The menu arrives asynchronously through menuViewStateLiveData, which runs
        // handleBagConflict on success.
        pickupDeliveryBagViewModel.getSiteMenu()
        pickupDeliverySwitchingSharedViewModel.trackChangeFulfillmentEvent(
            fulfillmentName = selectedOrderMode.name.orEmpty(),
            orderType = OrderType.PICKUP
        )
    }

    private fun setupView() {
        // When a location already exists, the placeholders are skipped and the observers fill the
        // rows instead.
        if (pickupDeliverySwitchingSharedViewModel.initialLocation != null ||
            pickupDeliverySwitchingSharedViewModel.selectedLocationMutable.value != null
        ) return

        // If do not get initial values or latest selected values
        getString(R.string.select_a_location).also {
            binding.bagOrderSwitcherSelectLocation.updateLabel(it)
        }
        resetPickupMethodView()
    }

    /**
     * Defaults to disabled, so without a location the method row cannot be used;
     * handleLocationChange passes true.
     */
    private fun resetPickupMethodView(isEnabled: Boolean = false) {
        getString(R.string.pickup_delivery_select_pickup_method)
            .also { label ->
                binding.bagOrderSwitcherSelectPickupMethod.resetView(label, isEnabled)
            }
    }

    /**
     * Any id other than 0, 1 or 4 falls back to the carryout icon.
     */
    private fun getOrderModeDrawableId(orderModeId: Int) =
        when (orderModeId) {
            0 -> R.drawable.ic_start_drivethru
            1 -> R.drawable.ic_start_dinein
            4 -> R.drawable.ic_curbside_icon
            else -> R.drawable.ic_start_carryout
        }

    private fun getPickupMethodStatusColor(orderModeStatus: String?): Int {
        // Compares case-insensitively against localized strings, so "OPEN" matches R.string.open
        // and gives green. Both soon states share one color, and any unmatched text, including an
        // empty status, gets the medium text color.
        return when {
            orderModeStatus.equals(context?.getString(R.string.open), true) -> R.color.evretro_green
            orderModeStatus.equals(context?.getString(R.string.closed), true) -> R.color.evretro_red
            orderModeStatus.equals(
                context?.getString(R.string.closing_soon),
                true
            ) || orderModeStatus.equals(context?.getString(R.string.opening_soon), true) ->
                R.color.closing_opening_soon_txt_color
            else -> R.color.evretro_medium_text
        }
    }
}
