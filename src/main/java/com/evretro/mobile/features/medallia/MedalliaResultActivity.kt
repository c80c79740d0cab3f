/*
 * Handles a tapped feedback notification without showing a screen: it reads the form extras, hands
 * them to the notification manager, then closes at once.
 */
package com.evretro.mobile.features.medallia

import android.content.Intent
import android.os.Bundle
import com.evretro.mobile.core.notification.medallia.MedalliaBroadcastReceiver
import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManager
import com.evretro.mobile.presentation.activity.HomeActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MedalliaResultActivity : Hilt_MedalliaResultActivity() {
    @Inject
    lateinit var medalliaNotificationManager: MedalliaNotificationManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When this is the only activity in its task, the home screen opens first, so closing this
        // one still leaves the app on screen.
        if (isTaskRoot) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        checkMedalliaEvent(intent?.extras)
        finish()
    }

    private fun checkMedalliaEvent(mExtras: Bundle?) {
        if (mExtras != null) {
            val formId = mExtras.getString(MedalliaBroadcastReceiver.MEDALLIA_FORM_ID_KEY)
            if (formId != null) {
                // Missing ints read as 0.
                val requestId = mExtras.getInt(MedalliaBroadcastReceiver.MEDALLIA_REQUEST_ID_KEY)
                val orderModeId = mExtras.getInt(MedalliaBroadcastReceiver.MEDALLIA_ORDER_MODE_ID_KEY)
                medalliaNotificationManager.handleForm(orderModeId, requestId.toString(), formId)
            }
        }
    }
}
