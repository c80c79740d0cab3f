/*
 * Hosts the earning code scanner in a titled container, and can stack the rewards list on top of
 * it. addRewardsFragment hides the given fragment and adds the list with call_from set to 101. It
 * also records the step on the back stack under that fragment's tag, so going back shows the
 * scanner again. The toolbar icon changes from a close mark to a back arrow to match.
 */
package com.evretro.mobile.presentation.activity

import android.os.Bundle
import com.evretro.mobile.R
import com.evretro.mobile.presentation.fragment.RewardsOffersFragment
import com.evretro.mobile.presentation.fragment.ScanEarningCodeFragment
import com.evretro.mobile.presentation.fragment.EvretroFragment

class ScanEarningCodeActivity : EvretroActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        if (savedInstanceState == null) {
            addFragment()
        } else {
            configureToolbar(getString(R.string.earning_code),
                if (supportFragmentManager.backStackEntryCount > 0) R.drawable.ic_back_arrow_dark else R.drawable.ic_close_x_dark)
        }
    }

    private fun addFragment(){
      supportFragmentManager
            .beginTransaction().apply {
                replace(R.id.container_title_container_layout, ScanEarningCodeFragment())
            }
            .commit()
        // Sets the close icon for the first screen; addRewardsFragment later swaps it for a back
        // arrow.
        configureToolbar(getString(R.string.earning_code), R.drawable.ic_close_x_dark)
    }

    fun addRewardsFragment(fragment: EvretroFragment){
        val rewardOffersFragment = RewardsOffersFragment()
        val bundle = Bundle()
        bundle.putInt("call_from",101)
        rewardOffersFragment.arguments = bundle
        // Hiding the fragment instead of replacing it keeps its view state, and the back stack
        // entry reverses both the hide and the add.
        supportFragmentManager.beginTransaction()
            .addToBackStack(fragment.fragmentTag)
            .hide(fragment)
            .add(R.id.container_title_container_layout , rewardOffersFragment)
            .commit()
        configureToolbar(getString(R.string.earning_code), R.drawable.ic_back_arrow_dark)
    }
}
