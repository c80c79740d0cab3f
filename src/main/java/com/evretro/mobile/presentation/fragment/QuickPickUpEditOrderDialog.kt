/*
 * Shows a modal that asks whether to edit a pickup order. onCreateDialog inflates the layout once
 * and caches its views in fields, so later calls can change them. The keep and exit controls log
 * an analytics event and dismiss. The primary button notifies the listener, then logs and
 * dismisses. showErrorModeDialog reuses the cached views to switch to an error state: it plays a
 * loader animation, then after 2000 ms shows the error text and a single dismiss button. It
 * changes nothing unless onCreateDialog has already run.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.presentation.widget.IntroRegularTextView
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class QuickPickUpEditOrderDialog : DialogFragment() {

    var dialogView: View? = null
    var errorLayout: ConstraintLayout? = null
    private var saveDialogButton: Button? = null
    private var keepMyOrderButton: Button? = null
    private var dialogMessageTextView: TextView? = null
    private var errorLayoutMessageTitle: TextView? = null
    private var errorLayoutMessage: TextView? = null
    var iQuickPickUpEditOrderDialogListener: IQuickPickUpEditOrderDialogListener? = null

    interface IQuickPickUpEditOrderDialogListener {
        fun onEditOrderClick()
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = EvretroAlertBuilder(activity)
        val inflater = activity?.layoutInflater
        // The view is inflated with no parent because the alert builder supplies the container;
        // the window size is set later in onStart.
        dialogView = inflater?.inflate(R.layout.fragment_edit_order_dialog, null)
        builder.setView(dialogView)
        errorLayout = dialogView?.findViewById(R.id.error_layout)
        saveDialogButton = dialogView?.findViewById(R.id.primary_dialog_button)
        keepMyOrderButton = dialogView?.findViewById(R.id.secondary_dialog_button)
        dialogMessageTextView = dialogView?.findViewById<IntroRegularTextView>(R.id.dialog_message_text_view)
        errorLayoutMessageTitle = dialogView?.findViewById(R.id.error_layout_message_title)
        errorLayoutMessage = dialogView?.findViewById(R.id.error_layout_message)

        val dialog: Dialog = builder.create()
        // Clears the window's default background so only what the inflated layout draws is
        // visible.
        if (context != null) dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This looks up the same id that is cached in keepMyOrderButton.
        dialogView?.findViewById<Button>(R.id.secondary_dialog_button)?.setSafeOnClickListener {
            CoreConfig.buildAnalyticsCore().trackButtonClickEvent("",
                "Keep My Order", "edit order modal"
            )
            dismiss()
        }
        dialogView?.findViewById<LinearLayout>(R.id.dismiss_button)?.setSafeOnClickListener{
            CoreConfig.buildAnalyticsCore().trackButtonClickEvent("",
                "Exit", "edit order modal"
            )
            dismiss()
        }
        dialogView?.findViewById<Button>(R.id.primary_dialog_button)?.setSafeOnClickListener {
            // The listener is called before dismiss, so it runs while the fragment is still
            // attached.
            iQuickPickUpEditOrderDialogListener?.onEditOrderClick()
            CoreConfig.buildAnalyticsCore().trackButtonClickEvent("",
                "Edit Order", "edit your order modal"
            )
            this.dismiss()
        }

        return dialog
    }

    override fun onStart() {
        super.onStart()

        // Runs every time the dialog starts and replaces the default alert width, so the dialog
        // spans the screen width and sizes its height to its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun showErrorModeDialog() {
        keepMyOrderButton?.visibility = View.GONE
        dialogMessageTextView?.visibility = View.GONE
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // it reappears after the delay.
        saveDialogButton?.visibility = View.INVISIBLE
        errorLayout?.visibility = View.VISIBLE
        // This replaces the primary handler, so in error mode the button only dismisses and no
        // longer calls the listener or logs analytics.
        saveDialogButton?.setOnClickListener {
            dismiss()
        }

        dialogView?.let {
            // This instance is never shown; it is created only to build the loader animation
            // drawable.
            val orderSubmittingDialog = OrderSubmittingDialogFragment()
            val burgerLoaderAnimation =
                orderSubmittingDialog.loadBurgerAnimation(it.context)
            val burgerLoaderImageView =
                it.findViewById<ImageView>(R.id.order_submitting_burger_loader_image)
            burgerLoaderImageView?.background = burgerLoaderAnimation
            burgerLoaderAnimation.start()
            // Reveal the error details once the loader animation has played for a moment
            Handler(Looper.getMainLooper()).postDelayed({
                activity?.runOnUiThread {
                    // The dialog may have been dismissed or the fragment detached during the
                    // delay; in that case the views are left untouched.
                    if (!isAdded || dialog?.isShowing != true) return@runOnUiThread

                    burgerLoaderImageView.visibility = View.INVISIBLE
                    saveDialogButton?.visibility = View.VISIBLE
                    errorLayoutMessage?.visibility = View.VISIBLE
                    errorLayoutMessageTitle?.visibility = View.VISIBLE
                    saveDialogButton?.text = activity?.getString(R.string.got_it)
                    saveDialogButton?.isEnabled = true
                }
            }, 2000)
        }
    }

    companion object {
        const val FRAGMENT_TAG = "QuickPickUpEditOrderDialog"

        @JvmStatic
        fun newInstance(iQuickPickUpEditOrderDialogListener: IQuickPickUpEditOrderDialogListener): QuickPickUpEditOrderDialog {
            // The listener is held only in a field and is assigned here rather than passed through
            // arguments.
            val dialog = QuickPickUpEditOrderDialog()
            dialog.iQuickPickUpEditOrderDialogListener = iQuickPickUpEditOrderDialogListener
            return dialog
        }
    }

}
