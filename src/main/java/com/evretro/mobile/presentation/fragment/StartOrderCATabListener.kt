/*
 * Tab listener for the CA start-order screen that still pages the ViewPager through its
 * superclass. It also restyles the tab label, switches map markers and reloads lists. It reaches
 * the label through TabLayout's view tree: the tab strip, then the tab at its position, then that
 * tab's second child TextView. Tab 0 holds all locations and tab 1 holds favourites.
 */
package com.evretro.mobile.presentation.fragment

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.evretro.mobile.presentation.util.PresentationUtil

class StartOrderCATabListener constructor(
    pager: ViewPager,
    private val tabLayout: TabLayout,
    private val fragment: StartOrderCAFragment
) : TabLayout.ViewPagerOnTabSelectedListener(pager) {
    override fun onTabSelected(tab: TabLayout.Tab) {
        super.onTabSelected(tab)
        ((((tabLayout.getChildAt(0) as ViewGroup).getChildAt(tab.position) as LinearLayout)
            .getChildAt(1)) as TextView).setTypeface(
            PresentationUtil.getIntroBlack(fragment.requireContext()), Typeface.BOLD
        )

        if (tab.position == 0) {
            // Tab 0 shows markers for evretroLocations; any other position shows favLocations.
            fragment.addMarkersToMap(fragment.evretroLocations)
        } else {
            fragment.addMarkersToMap(fragment.favLocations)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        ((((tabLayout.getChildAt(0) as ViewGroup).getChildAt(tab.position) as LinearLayout)
            .getChildAt(1)) as TextView).setTypeface(
            PresentationUtil.getIntroBold(fragment.requireContext()), Typeface.NORMAL
        )

        // Leaving tab 0 after the fav icon was clicked clears the flag and reloads locations using
        // the fragment's current query, filters and flags. Leaving tab 1 reloads the favourites.
        if (fragment.isFavIconClicked && tab.position == 0) {
            fragment.isFavIconClicked = false
            fragment.eventHandler?.loadLocations(
                fragment,
                fragment.locationQueryWrapper,
                fragment.selectedFilters,
                fragment.evretroLocations,
                true,
                fragment.showNoOrdering,
                fragment.isMobileOrderingOnly,
                fragment.isLocationEnabled
            )
        } else if (tab.position == 1) {
            fragment.eventHandler?.loadFavouriteLocations(
                fragment.isLocationEnabled, true
            )
        }
    }

    /**
     * Reselecting a tab does nothing.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {

    }
}
