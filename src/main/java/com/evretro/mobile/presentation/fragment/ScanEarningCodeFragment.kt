/*
 * Shows the customer's loyalty earning QR code and passes the handler's results back onto the
 * screen. onCreate builds a ScanEarningCodeHandler around this fragment. onViewCreated binds the
 * views, then asks that handler for the QR data and to pause offers. The handler answers through
 * the ViewModelHandler callbacks: updateQRCodeView draws the image bytes, the error callbacks show
 * alerts that cannot be cancelled, and the progress callbacks forward to the base fragment's
 * dialog. Pause-offer errors differ from the others because dismissing their alert also finishes
 * the host activity.
 */
package com.evretro.mobile.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.loyalty.LoyaltyCore
import com.evretro.mobile.presentation.activity.ScanEarningCodeActivity
import com.evretro.mobile.presentation.contracts.ScanEarningCodeContract
import com.evretro.mobile.presentation.handlers.ScanEarningCodeHandler
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

open class ScanEarningCodeFragment : EvretroFragment(), ScanEarningCodeContract.ViewModelHandler {
    private lateinit var mHandler: ScanEarningCodeContract.EventHandler
    private lateinit var tvEarningMessage: TextView
    private lateinit var loyaltyCore: LoyaltyCore
    private lateinit var ivQRCode: ImageView
    private lateinit var analyticsCore: AnalyticsCore

    override fun getData(): Nothing {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance. onViewCreated can run again when the view is
        // recreated, and it then reuses this handler.
        mHandler = ScanEarningCodeHandler(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_scan_earning_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvEarningMessage = view.findViewById(R.id.scan_earning_tv_message)
        loyaltyCore = CoreConfig.buildLoyaltyCore()
        analyticsCore = CoreConfig.buildAnalyticsCore()
        ivQRCode = view.findViewById(R.id.scan_earning_iv_qr_code)
        // The views are bound before this call because the handler's updateQRCodeView callback
        // draws into ivQRCode.
        mHandler.getLoyaltyQRData()
        mHandler.pauseAllOffer()

        view.findViewById<View>(R.id.scan_earning_btn_rewards_offers).setOnClickListener {
            val act = activity
            // Only a ScanEarningCodeActivity host can open the rewards screen. In any other host
            // the tap does nothing.
            if (act is ScanEarningCodeActivity) {
                (act).addRewardsFragment(this)
            }
        }
    }

    override fun updateQRCodeView(byteBuffer: ByteArray) {

        // Posting waits until after layout, when ivQRCode.width and height are measured. Before
        // layout both are 0, and the override size would be 0 by 0.
        ivQRCode.post {
            // The bytes are decoded at exactly the view's size and never written to the disk
            // cache, so every call shows the newly supplied code rather than a stored one.
            val glideRequest = GlideApp.with(
                requireContext()
            ).load(byteBuffer)
                .override(ivQRCode.width, ivQRCode.height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)

            glideRequest.into(ivQRCode)
        }
    }

    override fun updateErrorMessage(errorMessage: String) {
        analyticsCore.trackErrorModelEvent("error", errorMessage, false, "", "", "")
        // The alert cannot be cancelled, so the user must press okay to close it. The screen stays
        // open afterwards.
        EvretroAlertBuilder(context)
            .setMessage(errorMessage)
            .setPositiveButton(R.string.okay) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    override fun showDefaultErrorMessage() {
        // Used when there is no specific message to show. The text comes from the server_error
        // resource.
        val defaultErrorMessage = getString(R.string.server_error)
        EvretroAlertBuilder(context)
            .setMessage(defaultErrorMessage)
            .setPositiveButton(R.string.okay) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Unlike updateErrorMessage, pressing okay also finishes the host activity, so the user leaves
     * the whole scan screen.
     */
    override fun showPauseOfferErrorMessage(errorMessage: String) {
        analyticsCore.trackErrorModelEvent("error", errorMessage, false, "", "", "")
        EvretroAlertBuilder(context)
            .setMessage(errorMessage)
            .setPositiveButton(R.string.okay) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when okay is pressed.
                requireActivity().finish()
            }
            .setCancelable(false)
            .show()
    }
    /**
     * Closes the activity in the same way as the overload above, but shows the generic
     * server_error text.
     */
    override fun showPauseOfferErrorMessage() {
        val defaultErrorMessage = getString(R.string.server_error)
        EvretroAlertBuilder(context)
            .setMessage(defaultErrorMessage)
            .setPositiveButton(R.string.okay) { dialogInterface, _ ->
                dialogInterface.dismiss()
                requireActivity().finish()
            }
            .setCancelable(false)
            .show()
    }

    override fun showProcessDialog() {
        // Connects the contract's method name to the base fragment's progress helper, passing no
        // message.
        super.showProgressDialog(null)
    }

    override fun dismissProcessDialog() {
        super.dismissProgressDialog()
    }
}
