/*
 * The combo builder's shared dialog host. createComboCancelDialog asks whether to drop the combo
 * being built: leaving closes the screen that hosts the builder, staying only closes the alert.
 */
package com.evretro.mobile.presentation.activity

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.evretro.mobile.R
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class ComboBuilderDialogFragment : DialogFragment() {

    fun createComboCancelDialog(activity: FragmentActivity) {
        EvretroAlertBuilder(activity)
            .setTitle(activity.getString(R.string.alert_cancel_all_title))
            .setMessage(activity.getString(R.string.alert_cancel_all_body))
            .setPositiveButton(R.string.alert_cancel_leave) { _, _ -> activity.finish() }
            .setNegativeButton(R.string.alert_cancel_stay, null)
            .show()
    }

    companion object {
        @Volatile
        private var sInstance: ComboBuilderDialogFragment? = null

        @JvmStatic
        fun getInstance(): ComboBuilderDialogFragment =
            sInstance ?: synchronized(this) { sInstance ?: ComboBuilderDialogFragment().also { sInstance = it } }
    }
}
