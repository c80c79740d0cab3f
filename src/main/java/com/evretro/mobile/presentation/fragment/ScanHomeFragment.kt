/*
 * Acts as the scan tab container. It sets the scan toolbar title and fills its scan_fragment slot
 * with a child chosen by login state: ScanUnauthFragment when signed out, ScanRewardOfferFragment
 * otherwise. The choice is made in onCreateView and again on every onResume, so a login change
 * made elsewhere shows up when the user returns. setToolbar hands the title over to whichever
 * child currently holds the slot.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.activity.ScanOnboardingActivity

class ScanHomeFragment : EvretroLoyaltyFragment() {

    override fun setToolbar() {
        // Skipped while detached, because childFragmentManager can only be used once the fragment
        // is attached.
        if (isAdded) {
            val fragment = childFragmentManager.findFragmentById(R.id.scan_fragment)
            // Any other child, or an empty slot, leaves the toolbar unchanged.
            if (fragment is ScanRewardOfferFragment) {
                fragment.setToolbar()
            } else if (fragment is ScanUnauthFragment) {
                (fragment as ScanUnauthFragment).setToolbar()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as HomeActivity).configureToolbar(getString(R.string.nav_menu_scan))
        loadScanFragment()
        (activity as HomeActivity).setHomeImage(0)
        return inflater.inflate(R.layout.fragment_scan, container, false)
    }

    private fun loadScanFragment() {
        if (!CoreConfig.customerCoreInstance().isUserLoggedIn()) {
            if (activity is EvretroActivity) {
                (activity as HomeActivity).configureToolbar()
                addFragment(
                    R.id.scan_fragment,
                    ScanUnauthFragment.newInstance(),
                    this
                )
            }
        } else {
            loadRewardOfferFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        loadScanFragment()
    }

    private fun loadRewardOfferFragment() {
        if (activity is EvretroActivity) {
            val scanRewardOfferFragment = ScanRewardOfferFragment()
            // The container's own arguments are passed on unchanged, so whatever this fragment's
            // caller supplied reaches the reward and offer screen.
            scanRewardOfferFragment.arguments = arguments
            addFragment(
                R.id.scan_fragment,
                scanRewardOfferFragment,
                this
            )

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Uses the same 10002 request code as ScanFragment's onboarding. A cancelled result backs
        // out of this screen.
        if (requestCode == ScanOnboardingActivity.VIEW_SCAN_TUTORIAL &&
                resultCode == Activity.RESULT_CANCELED) {
            activity!!.onBackPressed()
        }
    }

    companion object {
        fun newInstance(): ScanHomeFragment {
            return ScanHomeFragment()
        }
    }
}
