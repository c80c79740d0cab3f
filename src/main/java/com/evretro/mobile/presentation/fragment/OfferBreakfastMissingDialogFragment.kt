/*
 * Shows a one-button alert about a missed breakfast offer and reports the button tap to a
 * listener. That listener comes either from the setter or from the host activity. onCreateDialog
 * inflates the custom layout, fills its texts from resources and wires the close and continue
 * buttons on the built dialog.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.evretro.mobile.R
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class OfferBreakfastMissingDialogFragment: EvretroDialogFragment() {
    interface DialogClickListener {
        fun onDialogButtonClick()
    }

    private var dialogClickButtonClick: DialogClickListener? = null

    companion object {
        private const val ARG_TAG_NAME = "name"
        /**
         * Stores tagName in the arguments bundle under ARG_TAG_NAME, which keeps it across
         * fragment recreation.
         */
        @JvmStatic
        fun newInstance(tagName:String): OfferBreakfastMissingDialogFragment {
            val args = Bundle()
            args.putString(ARG_TAG_NAME,tagName)
            val fragment = OfferBreakfastMissingDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener set through setErrorDialogListener before attach takes priority. The activity
        // is used only when no listener is set and the activity implements DialogClickListener.
        if (dialogClickButtonClick == null && context is DialogClickListener) {
            dialogClickButtonClick = context
        }
    }

    override fun onDetach() {
        // Drops only the activity reference, so the activity isn't held after detach. A listener
        // supplied through the setter stays in place.
        if (dialogClickButtonClick == activity) {
            dialogClickButtonClick = null
        }
        super.onDetach()
    }

    fun setErrorDialogListener(clickListener: DialogClickListener?) {
        dialogClickButtonClick = clickListener
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialog = EvretroAlertBuilder(activity)
        val inflater = requireActivity().layoutInflater
        val dialogView: View = inflater.inflate(R.layout.offer_breakfast_missing_error_dialog, null)
        alertDialog.setView(dialogView)

        val dialogButton = dialogView.findViewById(R.id.dialog_button) as Button
        val dialogTitle = dialogView.findViewById(R.id.dialog_title_text_view) as TextView
        val dialogMessage = dialogView.findViewById(R.id.dialog_message_text_view) as TextView
        val dialogDismissButton = dialogView.findViewById(R.id.add_favorite_dialog_dismiss_button) as LinearLayout

        activity?.let {
                dialogTitle.text = "${it.resources.getString(R.string.missed_breakfast)}"
                dialogMessage.text = "${it.resources.getString(R.string.missed_breakfast_details)}"
                dialogButton.text = "${it.resources.getString(R.string.continue_string)}"
        }
        // Screen readers announce the close control as the cancel label followed by the button
        // label.
        val dismissDialogIconDescription = getString(R.string.alert_cancel_close) + getString(R.string.button)
        dialogDismissButton.contentDescription = dismissDialogIconDescription
        val dialog = alertDialog.create()

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        if (dialog.window != null) {
            dialog.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT))
        }

        // Closing through this control does not notify the listener.
        dialogDismissButton.setOnClickListener {
            dialog.dismiss()
        }

        // The listener runs before the fragment dismisses itself.
        dialogButton.setOnClickListener {
            dialogClickButtonClick?.onDialogButtonClick()
            dismiss()
        }
        return dialog
    }
}
