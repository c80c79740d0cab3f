/*
 * Shows a generic something-went-wrong dialog and tells an ErrorDialogListener when the user taps
 * continue. The listener comes from setErrorDialogListener or, failing that, from the host
 * activity in onAttach. onDetach drops it only when it is that activity. Cancel closes the dialog
 * without any callback.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.evretro.mobile.R
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class ErrorDialogFragment : EvretroDialogFragment() {

    companion object {
        const val ARG_FAVORITE_NAME = "name"

        fun newInstance(favoriteName: String?) = ErrorDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_FAVORITE_NAME, favoriteName)
            }
        }
    }

    interface ErrorDialogListener {
        fun onErrorContinueClick()
    }

    private var errorDialogListener: ErrorDialogListener? = null

    /**
     * A listener set here wins over the host activity, since onAttach only adopts the activity
     * while this field is still null.
     */
    fun setErrorDialogListener(listener: ErrorDialogListener?) {
        this.errorDialogListener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (errorDialogListener == null && context is ErrorDialogListener) {
            errorDialogListener = context as ErrorDialogListener?
        }
    }

    override fun onDetach() {
        errorDialogListener?.let {
            // Only the activity reference is cleared, so the fragment does not keep a detached
            // activity alive; an explicitly set listener stays in place.
            if (it == activity) {
                errorDialogListener = null
            }
        }
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = EvretroAlertBuilder(activity)

        val rootView = requireActivity().layoutInflater.inflate(R.layout.fragment_error_dialog, null)
        builder.setView(rootView)

        val continueButton = rootView.findViewById<Button>(R.id.dialog_button)
        val title = rootView.findViewById<TextView>(R.id.dialog_title_text_view)
        // The message id comes from the nutritiontool module's R class, not the app's.
        val message = rootView.findViewById<TextView>(com.evretro.nutritiontool.R.id.dialog_message_text_view)
        val cancelButton = rootView.findViewById<LinearLayout>(R.id.add_favorite_dialog_dismiss_button)

        // Whenever an activity is present, the block below replaces this region title with the
        // server-error text.
        title.text = if(LocaleUtil.isUSRegion()) getString(R.string.add_favorite_dialog_title) else getString(R.string.add_favorite_dialog_title_ca)

        activity?.let { activity ->
            title.text = activity.resources.getString(R.string.server_error_something_went_wrong)
            message.text = activity.resources.getString(R.string.server_error_please_try_again_later)
            continueButton.text = activity.resources.getString(R.string.continue_string)
        }

        // Spoken description for accessibility services, made by joining the close text and the
        // button text with no separator.
        cancelButton.contentDescription = getString(R.string.alert_cancel_close) + getString(R.string.button)

        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        // The listener is told before dismissing, and nothing is sent if none is set.
        continueButton.setOnClickListener {
            errorDialogListener?.onErrorContinueClick()
            dismiss()
        }

        return dialog
    }
}
