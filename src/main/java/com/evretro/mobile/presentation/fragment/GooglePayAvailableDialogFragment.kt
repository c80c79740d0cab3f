/*
 * Shows a full-screen, centred dialog with a semi-transparent background that offers to start an
 * order. Three buttons dismiss it: close and "not right now" also log an analytics event, and
 * "start your order" calls back into the host through IGooglePayAvailableDialog. Creating the view
 * writes a preference flag to false, which marks the prompt as already shown. onStart sets up the
 * window before the base class shows the dialog.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.feature.ApplicationLifecycleListener
import com.evretro.mobile.config.setSafeOnClickListener

class GooglePayAvailableDialogFragment : EvretroDialogFragment() {
    /**
     * Set through getInstance and not saved in arguments; after the fragment is recreated it is
     * taken from a parent fragment, the activity or one of its fragments that implements it.
     */
    var iGooglePayAvailableDialog: IGooglePayAvailableDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the theme is in place when the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme)
        super.onCreate(savedInstanceState)
        iGooglePayAvailableDialog = iGooglePayAvailableDialog ?: findListenerHost()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.google_pay_available_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each handler dismisses first, so the dialog is gone before analytics or the host
        // callback runs.
        requireView().findViewById<ImageView?>(R.id.close_btn)?.setSafeOnClickListener {
            dismiss()
            CoreConfig.buildAnalyticsCore().trackHomeScreenButtonClickEvent("Location Access Request Modal", "Exit")
        }
        requireView().findViewById<TextView?>(R.id.not_right_now)?.setSafeOnClickListener {
            dismiss()
            CoreConfig.buildAnalyticsCore().trackHomeScreenButtonClickEvent("Location Access Request Modal", "Not Right Now")
        }
        requireView().findViewById<Button?>(R.id.start_your_order)?.setSafeOnClickListener {
            dismiss()
            iGooglePayAvailableDialog?.googlePayDialogStartOrderEvent()
        }

        // Written each time the view is created, so the flag turns false as soon as the prompt is
        // displayed, whichever button is pressed.
        activity?.getSharedPreferences(ApplicationLifecycleListener::class.java.name,
                Context.MODE_PRIVATE)?.edit()?.putBoolean("firstrungooglepayprompt", false)?.apply()
    }

    override fun onStart() {
        // When the fragment has no dialog, for example when it is embedded as a plain view, window
        // setup is skipped.
        if (dialog == null) {
            super.onStart()
            return
        }
        // Runs before super.onStart, which shows the dialog, so the size, gravity and background
        // apply from the first frame.
        initDialog(this)

        super.onStart()
    }

    interface IGooglePayAvailableDialog {
        fun googlePayDialogStartOrderEvent()
    }

    private fun initDialog(customDialog: DialogFragment) {
        dialog?.apply {
            window?.setGravity(Gravity.CENTER)
        }
        // MATCH_PARENT in both directions makes the window fill the screen, so the
        // semi-transparent background covers the content behind it.
        customDialog.dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        //bg will be semi-transparent
        dialog?.window?.setBackgroundDrawable(context?.getColor(R.color.semi_transparent_bg_color)?.let { ColorDrawable(it) })
        // With this off, back presses and outside touches do not close the dialog; only its
        // buttons do.
        dialog?.setCancelable(false)
    }

    companion object {
        const val FRAGMENT_TAG: String = "GooglePayAvailableDialogFragment"

        @JvmStatic
        fun getInstance(iGooglePayAvailableDialog: IGooglePayAvailableDialog): GooglePayAvailableDialogFragment {
            val googlePayAvailableDialogFragment = GooglePayAvailableDialogFragment()
            googlePayAvailableDialogFragment.iGooglePayAvailableDialog = iGooglePayAvailableDialog
            return googlePayAvailableDialogFragment
        }
    }
}
