/*
 * Shows a modal about a missing offer item with three actions: close, go to the menu to add the
 * item, or remove the offer through a listener the caller supplies. onCreateDialog inflates the
 * layout and builds the dialog, then initView wires the buttons, and onStart widens the window.
 * Each action dismisses the dialog and records an analytics click.
 */
package com.evretro.mobile.presentation.util

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class MissingOfferItemDialog(
    message: String? = null,
    isOffer: Boolean? = null
) : DialogFragment() {

    /**
     * Kept in the arguments, which a dialog the system recreates with no arguments gets back.
     */
    init {
        arguments = Bundle().apply { putString(MESSAGE_KEY, message); putSerializable(IS_OFFER_KEY, isOffer) }
    }
    private val message: String? get() = arguments?.getString(MESSAGE_KEY)
    private val isOffer: Boolean? get() = arguments?.getSerializable(IS_OFFER_KEY) as Boolean?

    /**
     * Set through setActionListener, or in a recreated dialog taken from the activity that
     * implements it.
     */
    private var onMissingOfferModalListener: OnMissingOfferModalListener? = null
    var dialogView: View? = null
    private lateinit var mAnalyticsCore: AnalyticsCore

    interface OnMissingOfferModalListener {
        fun onMissingRemoveOffer()
    }

    companion object {
        private const val MESSAGE_KEY = "message"
        private const val IS_OFFER_KEY = "is_offer"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        onMissingOfferModalListener = onMissingOfferModalListener ?: activity as? OnMissingOfferModalListener
        val builder = EvretroAlertBuilder(activity)
        dialogView = activity?.layoutInflater?.inflate(R.layout.dialog_missing_offer_item_bag_pop_up, null)
        builder.setView(dialogView)
        return builder.create().apply {
            if (this@MissingOfferItemDialog.context != null) {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // Assigned before initView because every click handler reads this lateinit.
            mAnalyticsCore = CoreConfig.buildAnalyticsCore()
            initView()
        }
    }

    private fun initView() {
        dialogView?.findViewById<ImageView>(R.id.close_missing_offer_layout)?.setSafeOnClickListener {
            dismiss()
            mAnalyticsCore.trackOfferErrorModalClickEvent("Exit")
        }

        dialogView?.findViewById<Button>(R.id.add_offer_item)?.setSafeOnClickListener {
            dismiss()
            showMenu()

            // A null isOffer counts as false, so only a confirmed offer logs this click.
            if (isOffer == true) {
                mAnalyticsCore.trackOfferErrorModalClickEvent("Add Offer Item")
            }
        }

        dialogView?.findViewById<TextView>(R.id.remove_offer)?.setSafeOnClickListener {
            dismiss()
            onMissingOfferModalListener?.onMissingRemoveOffer()
            mAnalyticsCore.trackOfferErrorModalClickEvent("Remove Offer")
        }

        // A null message leaves the text view empty.
        dialogView?.findViewById<TextView>(R.id.missing_offer_text)?.text = message
    }

    override fun onStart() {
        // Runs before super.onStart, so the dialog is shown full width and as tall as its content.
        setupDialogViewConfig()
        super.onStart()
    }

    private fun setupDialogViewConfig() {
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    private fun showMenu() {
        dismiss()
        val menuIntent = Intent(activity, NavOrderActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP brings an existing NavOrderActivity forward and finishes the
        // activities above it, instead of stacking a new copy. The boolean extra keyed
        // move_to_menu_fragment goes with the intent.
        menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        menuIntent.putExtra(NavOrderActivity.MOVE_TO_MENU_FRAGMENT, true)
        startActivity(menuIntent)
    }

    fun setActionListener(onMissingOfferModalListener: OnMissingOfferModalListener) {
        this.onMissingOfferModalListener = onMissingOfferModalListener
    }

}
