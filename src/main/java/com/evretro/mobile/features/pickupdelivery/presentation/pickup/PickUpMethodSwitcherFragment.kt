/*
 * Hosts the pick-up method picker as a list screen. It reads the order modes from a view model
 * shared at activity scope and hands them to an event handler, together with a location when one
 * is known. The list comes back through notifyPickUpMethodAdapter. Tapping a row stores the choice
 * in the shared view model and pops this screen off the navigation back stack, so the previous
 * screen can read the result.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController

import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.analytics.model.ScreenName
import com.evretro.mobile.databinding.FragmentPickupMethodSwitcherBinding
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel
import com.evretro.mobile.presentation.handlers.PickUpMethodSwitcherFragmentEventHandler
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.viewBinding

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PickUpMethodSwitcherFragment : Hilt_PickUpMethodSwitcherFragment(), PickUpMethodSwitcherFragmentContract.ViewModelHandler {

    private val viewModel: PickupDeliverySwitchingSharedViewModel by activityViewModels()
    private var mAnalyticsCore: AnalyticsCore? = null

    private var binding: FragmentPickupMethodSwitcherBinding by viewBinding()
    private var pickUpMethodAdapter: PickUpMethodSwitcherAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Analytics is built before super.onCreate, so it exists by the time onCreateView tracks
        // the screen view.
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPickupMethodSwitcherBinding.inflate(inflater, container, false)

        // binding must be assigned before this call, because the handler's reply reaches
        // notifyPickUpMethodAdapter, which uses binding.
        setupViews()

        trackingScreenViewAnalytics()

        return binding.root

    }

    private fun setupViews() {
        val pickUpMethodFragmentEventHandler = PickUpMethodSwitcherFragmentEventHandler(this)
        val orderModes = viewModel.getOrderModes()

        // A location already selected in the shared view model takes priority over the initial
        // location. With neither, the modes go straight to the adapter with no location.
        when {
            viewModel.selectedLocationMutable.value != null ->
                pickUpMethodFragmentEventHandler.loadLocationStatusForce(viewModel.selectedLocationMutable.value!!, orderModes)

            viewModel.initialLocation != null ->
                pickUpMethodFragmentEventHandler.loadLocationStatusForce(viewModel.initialLocation!!, orderModes)

            else -> pickUpMethodFragmentEventHandler.updateAdapter(orderModes)
        }
    }

    private fun trackingScreenViewAnalytics() {
        mAnalyticsCore?.trackScreenView(
            ScreenName.SWITCHER_MODAL_PICKUP_METHOD,
            javaClass.simpleName,
            ScreenName.SWITCHER_MODAL_PICKUP_METHOD,
            PageType.ORDER.value
        )
    }

    override fun notifyPickUpMethodAdapter(orderModes: List<OrderMode>) {
        val adapterEx = pickUpMethodAdapter
        if (adapterEx == null) {
            // The first call creates and attaches the adapter with a copy of the list, so the
            // adapter's clear and addAll never touch the caller's list. Later calls reuse the same
            // adapter.
            pickUpMethodAdapter = PickUpMethodSwitcherAdapter(orderModes.toMutableList()) { orderMode -> applyPickupMethodSelected(orderMode) }
            binding.pickupMethodSwitcherRecyclerView.adapter = pickUpMethodAdapter
        } else {
            adapterEx.updateAdapter(orderModes)
            if (binding.pickupMethodSwitcherRecyclerView.adapter !== adapterEx) {
                binding.pickupMethodSwitcherRecyclerView.adapter = adapterEx
            }
        }
    }

    private fun applyPickupMethodSelected(orderMode: OrderMode) {
        viewModel.updatePickupMethod(orderMode)
        this.findNavController().popBackStack()
    }
}
