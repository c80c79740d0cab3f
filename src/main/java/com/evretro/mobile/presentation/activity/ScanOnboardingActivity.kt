/*
 * Hosts the scan onboarding fragment in the tutorial layout and sends back presses through it
 * first. onCreate adds the fragment with slide-up animations and keeps a reference for
 * onBackPressed. A back press goes to the fragment. Only when the fragment reports the press as
 * unhandled does the activity set RESULT_CANCELED, open HomeActivity on the Home item and finish.
 */
package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.os.Bundle
import com.evretro.mobile.R
import com.evretro.mobile.presentation.fragment.ScanOnboardingFragment
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem

class ScanOnboardingActivity : EvretroActivity(){
    private lateinit var mScanOnboardingFragment: ScanOnboardingFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)

        // The fragment is added only on first creation, because the fragment manager restores it
        // on recreation and a second replace would duplicate that work.
        if (savedInstanceState == null) {
            mScanOnboardingFragment = ScanOnboardingFragment.newInstance()
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.acc_fragment_slide_in_up, R.anim.acc_fragment_slide_out_up
                )
                .replace(R.id.tutorial_container_layout, mScanOnboardingFragment, mScanOnboardingFragment.getFragmentTag())
                .commit()
        } else {
            (supportFragmentManager.findFragmentById(R.id.tutorial_container_layout) as? ScanOnboardingFragment)
                ?.let { mScanOnboardingFragment = it }
        }
    }

    override fun onBackPressed() {
        // The field is assigned in onCreate only when the fragment is present, so this check keeps
        // the back handler from reading it uninitialized.
        if (this::mScanOnboardingFragment.isInitialized) {
            if (!mScanOnboardingFragment.onBackButtonPressed()) {
                setResult(RESULT_CANCELED)
                val intent = Intent(this, HomeActivity::class.java)
                intent.putExtra("load_fragment", HomeMenuNavigationItem.Home)
                startActivity(intent)
                finish()
            }
        }
    }

    companion object {
        const val VIEW_SCAN_TUTORIAL = 10002
    }
}
