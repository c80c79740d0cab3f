/*
 * Shows a cancel-order confirmation dialog whose view is inflated by hand and wrapped by
 * EvretroAlertBuilder. Each of its three buttons logs an analytics click and dismisses, and the
 * primary button also tells the host's OrderStatusListener to cancel. onAttach resolves the
 * listener before the dialog is built, and onCreateDialog caches child views in fields for
 * showErrorModeDialog. That method turns the same dialog into an error state: it shows a loader,
 * and two seconds later it reveals the error text and a button that only dismisses.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.presentation.util.OrderStatusListener
import com.evretro.mobile.presentation.widget.IntroRegularTextView
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class QuickPickUpCancelOrderDialog : DialogFragment() {

    companion object {
        const val FRAGMENT_TAG = "QuickPickUpCancelOrderDialog"
        @JvmStatic
        fun newInstance() = QuickPickUpCancelOrderDialog()
    }

    /**
     * This is null when the host does not implement OrderStatusListener; a cancel click then only
     * logs and dismisses.
     */
    private var mOrderStatusListener : OrderStatusListener? = null

    var dialogView: View? = null
    private var saveDialogButton: Button? = null
    private var keepMyOrderButton: Button? = null
    private var dialogMessageTextView: TextView? = null
    var errorLayout: ConstraintLayout? = null
    private var errorLayoutMessage: TextView? = null
    private var errorLayoutMessageTitle: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = EvretroAlertBuilder(activity)
        // The view is inflated with a null parent because the builder takes it as its content.
        // Cached lookups may stay null, and every later use is null-safe.
        dialogView = activity?.layoutInflater?.inflate(R.layout.fragment_cancel_order_dialog, null)
        builder.setView(dialogView)
        errorLayout = dialogView?.findViewById(R.id.error_layout)
        saveDialogButton = dialogView?.findViewById(R.id.primary_dialog_button)
        keepMyOrderButton = dialogView?.findViewById(R.id.secondary_dialog_button)
        dialogMessageTextView = dialogView?.findViewById<IntroRegularTextView>(R.id.dialog_message_text_view)
        errorLayoutMessageTitle = dialogView?.findViewById(R.id.error_layout_message_title)
        errorLayoutMessage = dialogView?.findViewById(R.id.error_layout_message)

        val errorDialog = builder.create()
        if (context != null) {
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            errorDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        dialogView?.findViewById<Button>(R.id.secondary_dialog_button)?.setSafeOnClickListener {
            CoreConfig.buildAnalyticsCore().trackButtonClickEvent("", "Keep My Order","cancel order modal")
            dismiss()
        }

        dialogView?.findViewById<LinearLayout>(R.id.dismiss_button)?.setSafeOnClickListener {
            CoreConfig.buildAnalyticsCore().trackButtonClickEvent("", "Exit","cancel order modal")
            dismiss()
        }

        dialogView?.findViewById<Button>(R.id.primary_dialog_button)?.setSafeOnClickListener {
            // If the fragment is detached by the time the click arrives, the listener call, the
            // analytics event and the dismiss are all skipped.
            if (context != null) {
                mOrderStatusListener?.onCancelOrderWithoutConfirmation()
                CoreConfig.buildAnalyticsCore().trackButtonClickEvent("", "Cancel Order","cancel order modal")
                dismiss()
            }
        }

        return errorDialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

     /**
      * Called before onCreateDialog, every step is skipped because the cached views are null. It
      * replaces the primary button's cancel handler, so pressing it afterwards dismisses without
      * notifying the listener.
      */
     fun showErrorModeDialog() {
        keepMyOrderButton?.visibility = View.GONE
        dialogMessageTextView?.visibility = View.GONE
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the button reappears.
        saveDialogButton?.visibility = View.INVISIBLE
        errorLayout?.visibility = View.VISIBLE
        saveDialogButton?.setOnClickListener {
            dismiss()
        }

         if (dialogView != null) {
             // Creates an unattached OrderSubmittingDialogFragment only to reuse
             // loadBurgerAnimation; the result becomes the loader image's background and is
             // started.
             val burgerAnim = OrderSubmittingDialogFragment().loadBurgerAnimation(dialogView!!.context)
             val image = dialogView!!.findViewById<ImageView>(R.id.order_submitting_burger_loader_image)
             image?.background = burgerAnim
             burgerAnim.start()

             // Show the loader for two seconds before revealing the error message
             Handler(Looper.getMainLooper()).postDelayed({
                 this.activity?.runOnUiThread {
                     // The dialog may be dismissed during the 2000 ms delay, so views are changed
                     // only if the fragment is still added and its dialog is still showing.
                     if (isAdded) {
                         val isDialogShowing = dialog?.isShowing ?: false
                         if (isDialogShowing) {
                             image.visibility = View.INVISIBLE
                             saveDialogButton?.visibility = View.VISIBLE
                             errorLayoutMessage?.visibility = View.VISIBLE
                             errorLayoutMessageTitle?.visibility = View.VISIBLE
                             saveDialogButton?.text = activity?.getString(R.string.got_it)
                             saveDialogButton?.isEnabled = true
                         }
                     }
                 }
             }, 2000)
         }

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface makes the cast throw ClassCastException,
        // which is caught and stored as null so attach does not fail.
        mOrderStatusListener = try {
            context as OrderStatusListener
        } catch (e: ClassCastException) {
            null
        }
    }
}
