/*
 * Supplies a two-tab pager of location lists: Nearby at position 0 and favorites at 1, each a
 * NearbyFavFragment made once when the adapter is built. Both fragments are given the same two
 * mutable lists. setLocationData refills one or both lists in place, sets each refilled fragment's
 * click listener and target fragment again, then calls notifyDataSetChanged. Since getItemPosition
 * answers POSITION_NONE, the pager treats every page as changed.
 */
package com.evretro.mobile.presentation.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.evretro.mobile.R
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.presentation.fragment.NearbyFavFragment
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment
import com.evretro.mobile.presentation.model.EvretroLocation

class StartOrderCAViewPagerAdapter(
    val targetFragment: Fragment?,
    fragmentManager: FragmentManager,
    val startOrderCAFragment: StartOrderCAFragment,
    var evretroLocations: List<EvretroLocation>,
    var showNoOrdering: Boolean

) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val tabArray: Array<String>
    private val favLocation: MutableList<EvretroLocation> = ArrayList()
    private val nearbyLocations = mutableListOf<EvretroLocation>()

    /**
     * Both fragments receive nearbyLocations and favLocation. Later updates only change the
     * contents of these same list objects and never swap them for new ones.
     */
    private val favouriteFragment = NearbyFavFragment.newInstance(
        isFav = true, evretroLocation = nearbyLocations,
        showNoOrdering = showNoOrdering, favLocation = favLocation
    )
    private val nearbyFragment = NearbyFavFragment.newInstance(
        isFav = false, evretroLocation = nearbyLocations,
        showNoOrdering = showNoOrdering, favLocation = favLocation
    )

    fun setLocationData(
        wendyLocation: List<EvretroLocation>?,
        showNoOrdering: Boolean,
        isFavTab: Boolean = false,
        isConfigureAllTabs: Boolean = false
    ) {

        // isConfigureAllTabs takes priority over isFavTab. When both are false, only the nearby
        // list is refilled.
        if (isConfigureAllTabs) {
            configureLocationsTabs(favouriteFragment, wendyLocation, favLocation)
            configureLocationsTabs(nearbyFragment, wendyLocation, nearbyLocations)
        } else if (isFavTab) {
            configureLocationsTabs(favouriteFragment, wendyLocation, favLocation)
        } else {
            configureLocationsTabs(nearbyFragment, wendyLocation, nearbyLocations)
        }
        this.showNoOrdering = showNoOrdering
        notifyDataSetChanged()
    }

    private fun configureLocationsTabs(
        fragment: NearbyFavFragment,
        wendyLocation: List<EvretroLocation>?,
        locationsList: MutableList<EvretroLocation>
    ) {
        // Clearing and then adding all items replaces the contents. A null wendyLocation leaves
        // the list empty.
        if (locationsList.isNotEmpty())
            locationsList.clear()
        wendyLocation?.let { locationsList.addAll(it) }
        fragment.setOnItemClickListener(startOrderCAFragment)
        fragment.setTargetFragment(targetFragment, 0)
    }


    init {
        // Titles follow getItem's order of nearby first, then favorites. Outside the US region,
        // the favorites title uses account_section_favorites_ca.
        tabArray = if (!LocaleUtil.isUSRegion()) {
            arrayOf(
                startOrderCAFragment.getString(R.string.nearby),
                startOrderCAFragment.getString(R.string.account_section_favorites_ca)
            )
        } else {
            arrayOf(
                startOrderCAFragment.getString(R.string.nearby),
                startOrderCAFragment.getString(R.string.account_section_favorites)
            )
        }

    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> nearbyFragment
            1 -> favouriteFragment
            else -> NearbyFavFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabArray[position]
    }

    override fun getCount(): Int {
        return tabArray.size
    }

    /**
     * POSITION_NONE makes each notifyDataSetChanged drop every page and ask getItem for it again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
