/*
 * Hosts a tabbed ViewPager2 for switching between the pickup and delivery flows, with one page per
 * order type in the fragment-scoped view model's list. Each page selection is written to the
 * activity-scoped shared view model. This fragment observes that model's order-type LiveData to
 * run its change-confirmation handling. The pager is wired before the observer is registered, and
 * it either hides its tabs or shows titled tabs that may jump to the initial order mode.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.evretro.mobile.R
import com.evretro.mobile.databinding.FragmentPickupDeliverySwitchingBinding
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingViewModel
import com.evretro.mobile.presentation.model.OrderType

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PickupDeliverySwitchingFragment : Hilt_PickupDeliverySwitchingFragment() {

    companion object {
        /**
         * Sentinel compared against List.indexOf, which returns -1 when the element is absent.
         */
        private const val INDEX_NOT_FOUND = -1
    }

    private lateinit var binding: FragmentPickupDeliverySwitchingBinding

    private val pickupDeliverySwitchingViewModel: PickupDeliverySwitchingViewModel by viewModels()
    /**
     * Activity-scoped, so the selected order type and initial order mode are shared with other
     * fragments of the same activity.
     */
    private val pickupDeliverySwitchingSharedViewModel: PickupDeliverySwitchingSharedViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPickupDeliverySwitchingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        initObservers()
    }

    private fun initObservers() {
        // LiveData sends an already-set value to a new observer at once, so the confirmation
        // handling can run on attach as well as on every later order-type change.
        pickupDeliverySwitchingSharedViewModel.orderTypeLiveData.observe(viewLifecycleOwner) {
            pickupDeliverySwitchingSharedViewModel.handleChangesConfirmationState()
        }
    }

    private fun setupViewPager() {
        binding.viewPagerPickupDelivery.adapter = PickupDeliveryFragmentStateAdapter(
            fragment = this,
            orderTypeList = pickupDeliverySwitchingViewModel.orderTypeList
        )
        // Every page the user settles on, by swipe or by tab, is pushed to the shared model as the
        // matching entry of orderTypeList.
        binding.viewPagerPickupDelivery.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    pickupDeliverySwitchingSharedViewModel.updateOrderType(
                        pickupDeliverySwitchingViewModel.orderTypeList[position]
                    )
                    super.onPageSelected(position)
                }
            })
        // In this case setupInitialTab is skipped and swiping is disabled. The pager therefore
        // stays on whatever page it starts at, and the user has no control to change it.
        if (pickupDeliverySwitchingViewModel.shouldHideOrderTypeOptions()) {
            binding.tabLayoutPickupDelivery.isVisible = false
            binding.viewPagerPickupDelivery.isUserInputEnabled = false
        } else {
            TabLayoutMediator(
                binding.tabLayoutPickupDelivery,
                binding.viewPagerPickupDelivery
            ) { tab, position ->
                val orderType = pickupDeliverySwitchingViewModel.orderTypeList[position]
                tab.text = getOrderTypeTitle(orderType)
            }.attach()
            // Runs after attach so the mediator's page listener moves the tab highlight along with
            // any jump made here.
            setupInitialTab()
        }
    }

    /**
     * Selects the tab of the initial order mode, unless a different order type
     * has already been selected.
     */
    private fun setupInitialTab() {
        val previousOrderType = pickupDeliverySwitchingSharedViewModel.orderTypeLiveData.value
        val orderTypeFromInitialOrderMode = pickupDeliverySwitchingSharedViewModel.getOrderTypeFromInitialOrderMode()
        // Order mode not set
        if (orderTypeFromInitialOrderMode == null) return
        // If prev selected order type is not the same as order mode, don't snap order type to the initial order mode
        if (previousOrderType != null && previousOrderType != orderTypeFromInitialOrderMode) return
        val orderType = orderTypeFromInitialOrderMode
        // Example: with the list [PICKUP, DELIVERY], initial mode DELIVERY and no earlier
        // selection, the index is 1 and the pager moves to the delivery page. If DELIVERY were
        // absent from the list, nothing would happen.
        val orderTypeIndex = pickupDeliverySwitchingViewModel.orderTypeList.indexOf(orderType)
        if (orderTypeIndex == INDEX_NOT_FOUND) return
        binding.viewPagerPickupDelivery.setCurrentItem(orderTypeIndex)
    }

    /**
     * Any type other than DELIVERY, namely PICKUP, is labelled with the carry-out header string.
     */
    private fun getOrderTypeTitle(orderType: OrderType) = if (orderType == OrderType.DELIVERY) {
        getString(R.string.delivery)
    } else {
        getString(R.string.pickup_delivery_carry_out_header)
    }

}
