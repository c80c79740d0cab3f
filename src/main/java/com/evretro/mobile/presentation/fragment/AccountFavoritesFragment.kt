/*
 * Hosts a two-tab favorites screen: two radio-style buttons swap a meals or a locations child
 * fragment into a container view through the activity's fragment manager. onCreateView inflates
 * the layout, wires both buttons to onClick, marks the meal button as current and shows the meals
 * list first. After that, onClick replaces the child only when a different button is tapped. This
 * fragment's own target fragment and request code are copied onto every child it creates, so each
 * child reports to the same receiver. onResume logs a screen view and, under a HomeActivity,
 * restyles the toolbar.
 */
package com.evretro.mobile.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.widget.EvretroRadioButton

class AccountFavoritesFragment : EvretroFragment(), View.OnClickListener {

    /**
     * Button whose child is currently shown; onClick compares the tapped view against it so that
     * repeat taps on the active tab do nothing.
     */
    private var mSelectedButton: EvretroRadioButton? = null
    private lateinit var mMealButton: EvretroRadioButton
    private lateinit var mLocationButton: EvretroRadioButton
    /**
     * Built on first use in onResume and reused on every later resume of this instance.
     */
    private val mAnalyticsCore: AnalyticsCore by lazy { CoreConfig.buildAnalyticsCore() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_account_favorites, container, false)
        mMealButton = view.findViewById(R.id.favorites_food_button)
        mLocationButton = view.findViewById(R.id.favorites_location_button)
        mMealButton.setOnClickListener(this)
        mLocationButton.setOnClickListener(this)
        // The meal list is shown first, so the meal button starts as current, and a first tap on
        // it is therefore ignored.
        mSelectedButton = mMealButton
        // Needed so that onCreateOptionsMenu runs and clears the menu items left by the previous
        // screen.
        setHasOptionsMenu(true)

        (activity as EvretroActivity).configureToolbar(
            getString(if(LocaleUtil.isUSRegion()) R.string.account_section_favorites else R.string.account_section_favorites_ca),
            R.drawable.ic_back_arrow_wbubble
        )
        val accountFavoriteMealsFragment = AccountFavoriteMealsFragment()
        // The child receives this fragment's target and request code rather than this fragment
        // itself.
        accountFavoriteMealsFragment.setTargetFragment(targetFragment, targetRequestCode)
        setFragment(accountFavoriteMealsFragment)
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes every item, so no options menu shows while this screen is up.
        menu.clear()
    }

    override fun onClick(selectedView: View?) {
        if (mSelectedButton != selectedView) {
            // Removes the highlight from the previous tab before one of the branches below
            // highlights the new one.
            mSelectedButton?.isSelected = false
            var fragment: EvretroFragment? = null
            if (selectedView?.id == R.id.favorites_food_button) {
                fragment = AccountFavoriteMealsFragment()
                fragment.setTargetFragment(targetFragment, targetRequestCode)
                // Records survey engagement each time the meals tab becomes active; the locations
                // branch does the same with its own key.
                SurveyManager.engage(requireActivity(), SurveyManager.FAVORITE_FOOD)
                mMealButton.isSelected = true
            } else if (selectedView?.id == R.id.favorites_location_button) {
                fragment = AccountFavoriteLocationsFragment()
                fragment.setTargetFragment(targetFragment, targetRequestCode)
                SurveyManager.engage(requireActivity(), SurveyManager.FAVORITE_LOCATION)
                mLocationButton.isSelected = true
            }
            // setFragment ignores null, so a view with neither button id replaces nothing.
            setFragment(fragment)
            if (selectedView != null) {
                mSelectedButton = selectedView as EvretroRadioButton
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mAnalyticsCore.trackScreenView(
            "Favorites \u2013 Wendy\u2019s", this.javaClass.simpleName,
            "Favorites \u2013 Wendy\u2019s", PageType.ACCOUNT.value
        )
        // The toolbar calls exist only on HomeActivity, and isAdded guards the requireContext
        // calls, which throw when the fragment has no context.
        if(isAdded && activity is HomeActivity) {
            setHasOptionsMenu(true)
            (activity as HomeActivity).configureToolbarWithLessPadding()
            (activity as HomeActivity).configureToolbar(
                    getString(if (LocaleUtil.isUSRegion()) R.string.account_section_favorites else R.string.account_section_favorites_ca),
                    ContextCompat.getColor(requireContext(), R.color.white),
                    ContextCompat.getColor(requireContext(), R.color.onboarding_curtain_reward_title))
            (activity as HomeActivity).setHomeImage(R.drawable.ic_back_arrow_wbubble)
        }
    }

    /**
     * Replaces whatever fills the favorites container and tags the new child with its fragmentTag.
     * It does nothing for a null fragment or a detached fragment, and commit only schedules the
     * transaction.
     */
    private fun setFragment(fragment: EvretroFragment?) {
        if (fragment != null && activity != null) {
            activity!!.supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_favorites_container_layout, fragment, fragment.fragmentTag)
                .commit()
        }
    }
}
