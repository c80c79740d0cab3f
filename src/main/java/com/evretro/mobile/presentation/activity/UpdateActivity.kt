/*
 * Forced-upgrade screen. NetworkUtil.doForceUpgrade starts it on a cleared task with the message
 * and store URL extras; it hosts UpdateFragment, which reads the URL from this intent and sends the
 * user to the store. The base class skips bag sync and the profile checks for this screen.
 */
package com.evretro.mobile.presentation.activity

import android.os.Bundle
import com.evretro.mobile.R
import com.evretro.mobile.presentation.fragment.UpdateFragment

class UpdateActivity : EvretroActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        // The fragment manager restores the fragment after recreation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.update_container_layout, UpdateFragment())
                .commit()
        }
    }

    companion object {
        const val ARG_UPDATE_MESSAGE = "arg_update_message"
        const val ARG_UPDATE_URL = "arg_update_url"
    }
}
