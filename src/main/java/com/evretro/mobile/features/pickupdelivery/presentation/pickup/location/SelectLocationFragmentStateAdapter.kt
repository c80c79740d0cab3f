/*
 * Feeds a ViewPager2 two pages, each a LocationsListFragment built with false for the first page
 * and true for the second, and both given the same LocationListener for row actions.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.location

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SelectLocationFragmentStateAdapter(
    fragment: Fragment,
    private val listener: LocationsAdapter.LocationListener
) : FragmentStateAdapter(fragment) {

    companion object {
        private const val LOCATION_TABS_SIZE = 2
    }

    override fun getItemCount(): Int = LOCATION_TABS_SIZE

    override fun createFragment(position: Int): Fragment {
        return LocationsListFragment.newInstance((position != 0)).apply { registerClickListener(listener) }
    }
}
