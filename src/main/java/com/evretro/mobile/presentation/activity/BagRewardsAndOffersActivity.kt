/*
 * Rewards and offers as seen from the bag: hosts RewardsAndOffersFragment showing only the rewards
 * the customer can use now (its AvailableRewardsFragment knows it is in the bag by this host).
 */
package com.evretro.mobile.presentation.activity

import android.os.Bundle
import com.evretro.mobile.R
import com.evretro.mobile.presentation.fragment.RewardsAndOffersFragment

class BagRewardsAndOffersActivity : EvretroActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        configureToolbar(getString(R.string.offer_title), R.drawable.ic_back_arrow_wbubble)
        if (savedInstanceState == null) {
            replaceFragment(R.id.container_title_container_layout, RewardsAndOffersFragment.newInstance(true, false))
        }
    }
}
