/*
 * Feeds a ViewPager2 with one page per entry in orderTypeList. Each position gets a newly built
 * pickup or delivery choose-flow fragment, so the page order follows the list order.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.evretro.mobile.features.pickupdelivery.presentation.delivery.DeliveryChooseFlowFragment
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.PickupChooseFlowFragment
import com.evretro.mobile.presentation.model.OrderType

class PickupDeliveryFragmentStateAdapter(
    fragment: Fragment,
    val orderTypeList: List<OrderType>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return orderTypeList.size
    }

    override fun createFragment(position: Int): Fragment {
        val orderType = orderTypeList[position]
        // The when has no else branch, so it must cover every OrderType for this expression to
        // compile. A duplicated list entry yields two separate pages.
        return when (orderType) {
            OrderType.PICKUP -> PickupChooseFlowFragment()
            OrderType.DELIVERY -> DeliveryChooseFlowFragment()
        }
    }
}
