/*
 * Shows a full-screen prompt asking the user to allow location access, with close, "not right now"
 * and accept buttons. Back presses and outside taps cannot close it. Both dismiss buttons close
 * the dialog and notify the caller's IAskLocationPremissionDialog callback. The accept button
 * passes this fragment to an event handler, which holds it as the ViewModelHandler that exposes
 * requestPermission. Every button also logs a click under the same modal name. Once the view is
 * created, the dialog stores false for a first-run prompt flag in shared preferences named after
 * ApplicationLifecycleListener.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Context
import android.os.Bundle
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.config.feature.ApplicationLifecycleListener
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.contracts.AskLocationPermissionDialogFragmentContract
import com.evretro.mobile.presentation.handlers.AskLocationPermissionDialogFragmentEventHandler

class AskLocationPermissionDialogFragment : EvretroDialogFragment(),
    AskLocationPermissionDialogFragmentContract.ViewModelHandler {

    /**
     * Set by getInstance, or on recreation taken from a parent fragment, the activity or one of
     * its fragments that implements it; the dismiss buttons call it through ?., so while it is null they
     * just close the dialog.
     */
    var iAskLocationPremissionDialog: IAskLocationPremissionDialog? = null
    var askLocationPermissionDialogFragmentEventHandler: AskLocationPermissionDialogFragmentEventHandler? =
        null

    companion object {

        /**
         * Builds the dialog with its callback stored in a field, not in an arguments bundle.
         */
        @JvmStatic
        fun getInstance(
            iAskLocationPremissionDialog: IAskLocationPremissionDialog
        ): AskLocationPermissionDialogFragment {

            val askLocationPermissionDialogFragment = AskLocationPermissionDialogFragment()
            askLocationPermissionDialogFragment.iAskLocationPremissionDialog =
                iAskLocationPremissionDialog

            return askLocationPermissionDialogFragment
        }

        const val FRAGMENT_TAG = "AskLocationPermissionDialogFragment"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets a normal frame with the app theme before super.onCreate, so the style is in place
        // when the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
        super.onCreate(savedInstanceState)
        iAskLocationPremissionDialog = iAskLocationPremissionDialog ?: findListenerHost()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ask_location_dialog_fragment, container, false)
    }


    /**
     * Requests the permission types listed on EvretroActivity with request code 2. The result goes
     * to the host activity's onRequestPermissionsResult, not to this fragment. Nothing is
     * requested while the fragment is detached.
     */
    override fun requestPermission() {
        activity?.let {
            ActivityCompat.requestPermissions(
                it,
                EvretroActivity.LOCATION_PERMISSION_REQUEST_TYPES,
                2
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new handler is created for each view, and it holds this fragment through the contract
        // interface.
        askLocationPermissionDialogFragmentEventHandler =
            AskLocationPermissionDialogFragmentEventHandler(this)

        // ?.apply skips wiring when the layout has no view with this id.
        requireView().findViewById<ImageView>(R.id.close_btn)?.apply {
            setSafeOnClickListener {
                // The dialog closes before the caller is notified and the analytics event is sent.
                dismiss()
                iAskLocationPremissionDialog?.askLocationDismissClick()
                CoreConfig.buildAnalyticsCore()
                    .trackHomeScreenButtonClickEvent("Location Access Request Modal","Exit")
            }
        }

        requireView().findViewById<TextView>(R.id.not_right_now)?.apply {
            setSafeOnClickListener {
                // Behaves the same as the close button and differs only in the label sent to
                // analytics.
                dismiss()
                iAskLocationPremissionDialog?.askLocationDismissClick()
                CoreConfig.buildAnalyticsCore()
                    .trackHomeScreenButtonClickEvent("Location Access Request Modal","Not Right Now")
            }
        }

        requireView().findViewById<Button>(R.id.sign_me_up)?.apply {
            setSafeOnClickListener {
                // Unlike the dismiss buttons, this does not close the dialog here; the handler
                // decides what happens next.
                askLocationPermissionDialogFragmentEventHandler?.signMeUpClickListener(this@AskLocationPermissionDialogFragment)
                CoreConfig.buildAnalyticsCore()
                    .trackHomeScreenButtonClickEvent("Location Access Request Modal","Yes")
            }
        }
        // apply writes asynchronously, and nothing is written when the fragment has no activity.
        activity?.getSharedPreferences(ApplicationLifecycleListener::class.java.name, Context.MODE_PRIVATE)?.edit()?.putBoolean("firstrunlocationprompt", false)?.apply()
    }

    interface IAskLocationPremissionDialog {
        fun askLocationDismissClick()
    }

    override fun onStart() {
        // Window setup needs a dialog, so the method returns early when there is none.
        if (dialog == null) {
            return
        }
        // Sizing and styling run before super.onStart, which is where DialogFragment shows the
        // dialog.
        initDialog(this)
        super.onStart()
    }

    /**
     * Centers the window, stretches it to fill the screen, gives it a semi-transparent background
     * and turns off cancel by back press or outside touch. When the fragment has no context, the
     * background is set to null.
     */
    private fun initDialog(customDialog: DialogFragment) {
        dialog?.window?.setGravity(Gravity.CENTER)
        customDialog.dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawable(context?.getColor(R.color.semi_transparent_bg_color)
            ?.let { ColorDrawable(it) })
        dialog?.setCancelable(false)
    }

}
