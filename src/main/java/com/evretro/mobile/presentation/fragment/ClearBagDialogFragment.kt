/*
 * Shows a custom-layout dialog with three choices: continue the order, start a new one, or close.
 * Continue and start-new-order each dismiss the dialog and then notify `dialogClickListener`,
 * while the close icon only dismisses. The caller assigns the listener; it is cleared on detach
 * only when it is the host activity.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.evretro.mobile.R
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class ClearBagDialogFragment : EvretroDialogFragment() {

    var dialogClickListener: ClickListener? = null

    override fun onDetach() {
        // Drops the reference only when the listener is the activity being detached; any other
        // listener is kept.
        if (dialogClickListener == activity) {
            dialogClickListener = null
        }
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = EvretroAlertBuilder(activity)
        val inflater = requireActivity().layoutInflater
        // Inflated with a null root because the builder's dialog supplies the parent once
        // `setView` is applied.
        val dialogView = inflater.inflate(R.layout.fragment_clear_bag_dialog, null)
        dialogBuilder.setView(dialogView)

        val continueButton = dialogView.findViewById<Button>(R.id.continue_order_button)
        val closeButton = dialogView.findViewById<ImageView>(R.id.close_dialog)
        val startNewOrderButton = dialogView.findViewById<TextView>(R.id.start_new_order_text_view)

        val dialog = dialogBuilder.create()
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        continueButton.setSafeOnClickListener {
            // Dismisses before the callback. With no listener set, the click only closes the
            // dialog.
            dismiss()
            dialogClickListener?.onContinueClick()
        }

        closeButton.setSafeOnClickListener {
            dismiss()
        }

        startNewOrderButton.setSafeOnClickListener {
            dismiss()
            dialogClickListener?.onStartNewOrder()
        }
        return dialog
    }

    interface ClickListener {
        fun onContinueClick()
        fun onStartNewOrder()
    }

    companion object {
        fun newInstance(): ClearBagDialogFragment {
            return ClearBagDialogFragment()
        }
    }
}
