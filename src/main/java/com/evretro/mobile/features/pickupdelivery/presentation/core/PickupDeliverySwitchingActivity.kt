/*
 * Shows the pickup and delivery switching flow inside a bottom sheet that opens expanded. Callers
 * build the launch Intent with newIntent. onCreate loads those extras into the shared view model,
 * then wires the buttons, the sheet callback and the navigation listener, in that order. The close
 * button and hiding the sheet both go through handleClose, which finishes at once or first asks
 * for confirmation when the shared view model reports unsaved changes. Each navigation destination
 * sets the header title, the back button's visibility and whether the sheet can be dragged. The
 * activity also acts as the view model handler for the location status load, and gets order modes
 * back through notifyPickUpMethodAdapter.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evretro.mobile.R
import com.evretro.mobile.databinding.ActivityPickupDeliverySwitchingBinding
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingViewModel
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.PickUpMethodSwitcherFragmentContract
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.model.location.DeliveryEstimate
import com.evretro.mobile.presentation.extensions.pascalCase
import com.evretro.mobile.presentation.handlers.PickUpMethodSwitcherFragmentEventHandler
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PickupDeliverySwitchingActivity : Hilt_PickupDeliverySwitchingActivity(),
    PickUpMethodSwitcherFragmentContract.ViewModelHandler {

    companion object {
        /**
         * These keys must match the reads in handleArguments. Location, order mode and estimate
         * are read back with getSerializable and the address with getParcelable, so the value
         * types must stay compatible with those reads.
         */
        private const val SELECTED_LOCATION = "SelectedLocation"
        private const val SELECTED_ORDER_MODE = "SelectedOrderMode"
        private const val SELECTED_DELIVERY_ADDRESS = "SelectedDeliveryAddress"
        private const val SELECTED_DELIVERY_ESTIMATE = "SelectedDeliveryEstimate"

        /**
         * selectedOrderMode has no default, so every caller must pass it, even as null. Null
         * extras are read back as null by the safe casts in handleArguments.
         */
        fun newIntent(
            context: Context,
            selectedLocation: EvretroLocation? = null,
            selectedOrderMode: OrderMode?,
            selectedDeliveryAddress: DeliveryAddress? = null,
            selectedDeliveryEstimate: DeliveryEstimate? = null
        ): Intent {
            val intent = Intent(context, PickupDeliverySwitchingActivity::class.java)
            intent.putExtra(SELECTED_LOCATION, selectedLocation)
            intent.putExtra(SELECTED_ORDER_MODE, selectedOrderMode)
            intent.putExtra(SELECTED_DELIVERY_ADDRESS, selectedDeliveryAddress)
            intent.putExtra(SELECTED_DELIVERY_ESTIMATE, selectedDeliveryEstimate)
            return intent
        }
    }

    private lateinit var binding: ActivityPickupDeliverySwitchingBinding
    private val pickupDeliverySwitchingViewModel: PickupDeliverySwitchingViewModel by viewModels()
    private val pickupDeliverySwitchingSharedViewModel: PickupDeliverySwitchingSharedViewModel by viewModels()

    /**
     * This resolves the same behavior that initBottomSheetBehavior and handleKeepEditing fetch
     * with from(). It is lazy because binding only exists after setContentView in onCreate.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(binding.constraintLayoutContainer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned before the other setup steps, because each of them reads views
        // from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pickup_delivery_switching)
        handleArguments()
        initListeners()
        initBottomSheetBehavior()
        setupNavigation()
    }

    private fun handleArguments() {
        // With no extras at all, the whole setup is skipped, including
        // handleChangesConfirmationState.
        val extras = intent?.extras ?: return
        val selectedLocation = extras.getSerializable(SELECTED_LOCATION) as? EvretroLocation
        pickupDeliverySwitchingSharedViewModel.setupInitialLocation(selectedLocation)

        val selectedOrderMode = extras.getSerializable(SELECTED_ORDER_MODE) as? OrderMode
        // The location status is force-loaded only when both a location and an order mode were
        // passed. Its order modes come back through notifyPickUpMethodAdapter.
        if (selectedLocation != null && selectedOrderMode != null) {
            updateOrderModes(selectedLocation, listOf(selectedOrderMode))
        }
        pickupDeliverySwitchingSharedViewModel.setupInitialOrderMode(selectedOrderMode)

        val selectedDeliveryAddress = extras.getParcelable<DeliveryAddress>(SELECTED_DELIVERY_ADDRESS)
        pickupDeliverySwitchingSharedViewModel.setupInitialDeliveryAddress(selectedDeliveryAddress)

        val selectedDeliveryEstimate = extras.getSerializable(SELECTED_DELIVERY_ESTIMATE) as? DeliveryEstimate
        pickupDeliverySwitchingSharedViewModel.setupInitialDeliveryEstimate(selectedDeliveryEstimate)
        // This runs after all four initial values are set, so it sees the complete starting state.
        pickupDeliverySwitchingSharedViewModel.handleChangesConfirmationState()
    }

    private fun updateOrderModes(evretroLocation: EvretroLocation, orderModes: List<OrderMode>) {
        PickUpMethodSwitcherFragmentEventHandler(this).loadLocationStatusForce(
            evretroLocation,
            orderModes
        )
    }

    private fun initListeners() {
        binding.imageViewClose.setOnClickListener { handleClose() }
        // Back goes straight to the default back handling and skips the unsaved-changes check that
        // the close button makes.
        binding.imageViewBack.setOnClickListener { super.onBackPressed() }
    }

    private fun initBottomSheetBehavior() {
        BottomSheetBehavior.from(binding.constraintLayoutContainer).apply {
            // The sheet starts expanded. Any later change to STATE_HIDDEN, for example a downward
            // swipe while dragging is enabled, is treated as a close request.
            state = BottomSheetBehavior.STATE_EXPANDED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        handleClose()
                        // The exit animation is cleared because the sheet has already slid out of
                        // view.
                        overridePendingTransition(0, 0)
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            })
        }
    }

    /*
     * When the user tries to close the bottom sheet or activity there are 2 cases.
     * (1) If there are unsaved changes, a warning alert is shown that lets the user
     * keep editing or undo the changes and close the activity.
     * (2) If there are no unsaved changes, the activity is closed directly.
     */

    private fun handleClose() {
        if (pickupDeliverySwitchingSharedViewModel.hasUnsavedChanges()) {
            showUnsavedChangesAlert()
        } else {
            finish()
        }
    }

    private fun handleKeepEditing() {
        // If the close button opened the dialog, the sheet is still expanded and nothing changes.
        // Only a sheet hidden by a swipe is expanded again.
        val bottomSheetBehavior = BottomSheetBehavior.from(binding.constraintLayoutContainer)
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.apply {
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * The negative button keeps the activity open. The positive button finishes it without any
     * further call on the shared view model.
     */
    private fun showUnsavedChangesAlert() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.wait_a_sec))
            .setMessage(getString(R.string.not_confirmed_changes_order))
            .setNegativeButton(R.string.keep_editing) { _, _ ->
                handleKeepEditing()
            }
            .setPositiveButton(R.string.undo_changes) { _, _ ->
                finish()
            }
            .setOnCancelListener { handleKeepEditing() }
            .show()
    }

    private fun setupNavigation() {
        // The cast assumes nav_host_fragment is a NavHostFragment. The listener also fires at once
        // for the current destination, so the header is set up on start.
        val navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

        navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                R.id.selectLocationFragment -> handleLocationNavigation()
                R.id.selectPickupMethodFragment -> handlePickupMethodNavigation()
                else -> handleDefaultNavigation()
            }
        }
    }

    private fun handleLocationNavigation() {
        binding.apply {
            val locationTitle = getString(R.string.location_title)
            textViewHeaderTitle.text = locationTitle
            imageViewBack.visibility = View.VISIBLE
            // Only the location screen turns dragging off, and the pickup method screen leaves it
            // as it was. For example, moving from the default screen to location and then to
            // pickup keeps the sheet non-draggable until a default destination turns dragging back
            // on.
            bottomSheetBehavior.isDraggable = false
        }
    }

    private fun handlePickupMethodNavigation() {
        binding.apply {
            val pickupMethodTitle = getString(R.string.pickup_method)
            textViewHeaderTitle.text = pickupMethodTitle
            imageViewBack.visibility = View.VISIBLE
        }
    }

    private fun handleDefaultNavigation() {
        binding.apply {
            val orderTypeTitle =
                if (pickupDeliverySwitchingViewModel.shouldHideOrderTypeOptions()) {
                    pickupDeliverySwitchingViewModel.orderTypeList.firstOrNull()?.name.orEmpty()
                        .pascalCase()
                } else getString(R.string.order_type)
            textViewHeaderTitle.text = orderTypeTitle
            // INVISIBLE keeps the back button's layout space, so the title does not shift between
            // screens.
            imageViewBack.visibility = View.INVISIBLE
            bottomSheetBehavior.isDraggable = true
        }
    }

    override fun notifyPickUpMethodAdapter(orderModes: List<OrderMode>) {
        // An empty list returns without touching the order mode. Otherwise the first mode becomes
        // the initial order mode.
        pickupDeliverySwitchingSharedViewModel.setupInitialOrderMode(orderModes.firstOrNull() ?: return)
    }
}
