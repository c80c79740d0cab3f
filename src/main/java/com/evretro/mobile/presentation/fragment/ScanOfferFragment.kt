/*
 * Runs a camera scanner, shows a brief "got it" overlay on a successful decode, and then submits
 * the decoded text as an offer claim. When the view is created, the fragment checks the camera
 * permission. If it is granted, it starts the scanner after a 500 ms delay; otherwise it asks for
 * permission and starts the scanner, or shows an inline error, from the permission result. A
 * decode stops the preview and calls setAnimatedView, which builds the overlay, bounces its label
 * and calls claimOffer when the animation ends, with listener receiving the response. The fragment
 * passes itself to EnterOfferCodeEventHandler as its ViewModelHandler, and the error dialog and
 * the offer dialog share callback, which removes the overlay.
 */
package com.evretro.mobile.presentation.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

import com.google.zxing.Result
import com.evretro.mobile.R
import com.evretro.mobile.codescanner.AutoFocusMode
import com.evretro.mobile.codescanner.CodeScanner
import com.evretro.mobile.codescanner.CodeScannerView
import com.evretro.mobile.codescanner.DecodeCallback
import com.evretro.mobile.codescanner.ErrorCallback
import com.evretro.mobile.codescanner.ScanMode
import com.evretro.mobile.codescanner.ViewFinderView
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.model.BaseResponse
import com.evretro.mobile.model.requests.customer.ClaimOfferResponse
import com.evretro.mobile.presentation.contracts.EnterOfferCodeContract
import com.evretro.mobile.presentation.handlers.EnterOfferCodeEventHandler
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.PresentationUtil

import kotlin.math.cos
import kotlin.math.pow

class ScanOfferFragment : EvretroFragment(), EnterOfferCodeContract.ViewModelHandler {

    /**
     * Built in onViewCreated around this fragment, so its ViewModelHandler calls land in
     * showError, showProgressIndicator and hideProgressIndicator below.
     */
    lateinit var enterOfferCodeEventHandler: EnterOfferCodeEventHandler
    lateinit var viewModelHandler: EnterOfferCodeContract.ViewModelHandler
    /**
     * Created in showProgressIndicator, filled in by listener on success, and dismissed by
     * showError or hideProgressIndicator; it is null until the first showProgressIndicator call.
     */
    private var offerUploadDialog: OfferUploadedDialogFragment? = null

    /**
     * These three overlay views are built anew on each decode in setAnimatedView and removed again
     * by callback.
     */
    private lateinit var textViewAnimated: TextView
    private lateinit var textViewLinearLayoutAnimated: LinearLayout
    private lateinit var textViewLinearLayoutAnimatedGrey: LinearLayout

    private lateinit var analyticsCore: AnalyticsCore

    /**
     * Stays null until startScanning runs, so every use goes through a safe call.
     */
    var codeScanner: CodeScanner? = null

    companion object{
        /**
         * Matched in onRequestPermissionsResult to pick out the camera request.
         */
        private const val MY_CAMERA_REQUEST_CODE = 100
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_scan_offer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before the next line, because the event handler receives this value when it
        // is built.
        viewModelHandler = this
        enterOfferCodeEventHandler = EnterOfferCodeEventHandler(viewModelHandler)
        analyticsCore = CoreConfig.buildAnalyticsCore()
        // With no activity the let yields null, which never equals PERMISSION_GRANTED, so a
        // detached fragment takes the request branch.
        if (activity?.let { it -> PermissionChecker.checkSelfPermission(it, Manifest.permission.CAMERA) } != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), MY_CAMERA_REQUEST_CODE)
        }
        else{
            // Posted to the main looper so startScanning runs on the UI thread 500 ms after the
            // view exists, if the view is still there then (the screen may be closed by then).
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    if (this.view != null) startScanning()
                },
                500
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code only reaches the super call.
        when (requestCode) {
            MY_CAMERA_REQUEST_CODE -> {
                // An interrupted request delivers empty results
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanning()
                } else {
                    // On denial, or on an empty result, the scanner layout is hidden and the
                    // inline error title and text are shown instead.
                    showErrorModal()
                }
                return
            }
        }
    }

    /**
     * Set at pause when the preview was running, so resume opens the camera again; a preview
     * stopped by a decode stays stopped.
     */
    private var resumePreview = false

    override fun onPause() {
        resumePreview = codeScanner?.isPreviewActive == true
        codeScanner?.stopPreview()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (resumePreview) codeScanner?.startPreview()
    }

    private fun startScanning() {
        val scannerView = view?.findViewById<CodeScannerView>(R.id.scanner_view)
        // Needs both an attached activity and an inflated scanner_view; if either is null, a !!
        // here throws.
        codeScanner = activity?.let { CodeScanner(it, scannerView!!) }!!
        codeScanner?.setCamera(-1)
        codeScanner?.setFormats(CodeScanner.ALL_FORMATS)
        codeScanner?.autoFocusMode = AutoFocusMode.CONTINUOUS
        codeScanner?.scanMode = ScanMode.CONTINUOUS
        codeScanner?.isAutoFocusEnabled = true
        codeScanner?.isFlashEnabled = false
        // Each decode stops the preview, and only doDismissConfirmClick starts it again, so one
        // scanned code leads to one claim; a frame decoded before that stop ran is dropped.
        codeScanner?.decodeCallback = DecodeCallback {
            activity?.runOnUiThread {
                if (codeScanner?.isPreviewActive != true) return@runOnUiThread
                codeScanner?.stopPreview()
                setAnimatedView(it)
            }
        }
        // Camera errors are only reported in a long toast; the scanner is not retried.
        codeScanner?.errorCallback = ErrorCallback {
            activity?.runOnUiThread {
                Toast.makeText(activity, "Camera initialization error: ${it.message}", Toast.LENGTH_LONG).show()
            }
        }
        codeScanner?.startPreview()
    }

    private fun showErrorModal(){
        view?.findViewById<TextView>(R.id.error_title)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.error_text)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.codescannerlayout)?.visibility = View.GONE
    }

    /**
     * The error dialog opens before the progress dialog closes.
     */
    override fun showError(response: BaseResponse) {
        showErrorDialog(response)
        offerUploadDialog?.dismiss()
    }

    private fun showErrorDialog(baseResponse: BaseResponse) {
        val fm = parentFragmentManager
        val dialog = ScanCodeErrorDialog.newInstance(baseResponse)
        // Sharing callback means that confirming this dialog removes the overlay and restarts
        // scanning.
        dialog.setCallback(callback)
        dialog.show(fm, ScanCodeErrorDialog.FRAGMENT_TAG)
    }

    /**
     * Opens the progress dialog with an empty Offer and the dismiss flag, and keeps it in
     * offerUploadDialog so listener can fill in the real details later.
     */
    override fun showProgressIndicator() {
        val offer = Offer()
        val fm = parentFragmentManager
        offerUploadDialog = OfferUploadedDialogFragment.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("offer_argument", offer)
        bundle.putBoolean(EnterOfferCodeFragment.DISMISS_FLAG, true)
        offerUploadDialog?.setArguments(bundle)
        offerUploadDialog?.show(fm, OfferUploadedDialogFragment.FRAGMENT_TAG)
    }

    override fun hideProgressIndicator() {
        // Returns without touching the dialog once the fragment is no longer added.
        if (!isAdded) {
            return
        }
        offerUploadDialog?.dismiss()
    }

    /**
     * Runs 500 ms after the decode on the main looper. It adds a dim full-screen layer and a white
     * box over the viewfinder frame, bounces the label inside the box and claims the scanned text
     * when the bounce ends.
     */
    fun setAnimatedView(result: Result) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            textViewAnimated = TextView(context)
            textViewLinearLayoutAnimated = LinearLayout(context)
            textViewLinearLayoutAnimatedGrey = LinearLayout(context)

            val mScannerView: CodeScannerView? = codeScanner?.mScannerView
            // If the scanner view or viewfinder is null, the three views keep their defaults but
            // are still added below, and the claim still follows the animation.
            mScannerView?.let { scanner ->
                val mViewFinderView: ViewFinderView? = scanner.mViewFinderView
                mViewFinderView?.let {finder ->
                    textViewAnimated.apply {
                        layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT)
                        text = context.getString(R.string.got_it_exclamation)
                        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                        setTextColor(ContextCompat.getColor(context, R.color.black))
                        textSize = resources.getDimensionPixelSize(R.dimen.text_size_default).toFloat()
                        gravity = Gravity.CENTER
                        typeface = PresentationUtil.getIntroBold(context)
                    }

                    // Takes the viewfinder frame's width, height, left and top, so the white box
                    // covers exactly the scan window.
                    textViewLinearLayoutAnimated.apply {
                        layoutParams = ConstraintLayout.LayoutParams(
                            finder.frameRect?.width!!,
                            finder.frameRect?.height!!
                        )
                        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                        gravity = Gravity.CENTER
                        x = finder.frameRect?.left?.toFloat()!!
                        y = finder.frameRect?.top?.toFloat()!!
                    }

                    // A black layer at half opacity that fills the whole layout behind the box.
                    textViewLinearLayoutAnimatedGrey.apply {
                        layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.MATCH_PARENT
                        )
                        setBackgroundColor(ContextCompat.getColor(context, R.color.black))
                        alpha = 0.5f
                        gravity = Gravity.CENTER
                    }

                    textViewLinearLayoutAnimated.addView(textViewAnimated)
                }
            }
            // The grey layer is added first, so the white box added after it draws on top.
            view?.findViewById<ConstraintLayout>(R.id.scan_constraint_layout)
                ?.addView(textViewLinearLayoutAnimatedGrey)

            view?.findViewById<ConstraintLayout>(R.id.scan_constraint_layout)
                ?.addView(textViewLinearLayoutAnimated)
            val myAnim = AnimationUtils.loadAnimation(activity, R.anim.bounce)
            // Amplitude 0.1 and frequency 15 give a quickly damped wobble; see
            // MyBounceInterpolator for the values it produces.
            val interpolator = MyBounceInterpolator(0.1, 15)
            myAnim.interpolator = interpolator
            textViewAnimated.startAnimation(myAnim)

            myAnim.setAnimationListener(
                object : Animation.AnimationListener{
                    override fun onAnimationStart(animation: Animation) {
                        // nothing
                    }

                    // The claim is sent only when both strings resolve; with no activity or
                    // context, nothing is claimed and the overlay stays in place.
                    override fun onAnimationEnd(animation: Animation) {
                        activity?.getString(R.string.offer_uploaded)?.let { it ->
                            context?.getString(R.string.something_not_right)
                                ?.let { it1 ->
                                    enterOfferCodeEventHandler.claimOffer(
                                        result.text.toString(),
                                        listener,
                                        it,
                                        it1,
                                        true
                                    )
                                }
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                        // nothing
                    }

                },
            )
        }, 500)
    }

    /**
     * Both actions remove the overlay. Only the confirm action restarts the preview, so after
     * dismissing an offer the camera stays stopped.
     */
    val callback: ScanCodeErrorDialog.IScanCodeErrorDialog =
        object : ScanCodeErrorDialog.IScanCodeErrorDialog {
            override fun doDismissConfirmClick() {
                if (context != null) {
                    view?.findViewById<ConstraintLayout>(R.id.scan_constraint_layout)
                        ?.removeView(textViewLinearLayoutAnimated)
                    view?.findViewById<ConstraintLayout>(R.id.scan_constraint_layout)
                        ?.removeView(textViewLinearLayoutAnimatedGrey)
                    // Restarts the preview stopped by the decode callback, so the next code can be
                    // scanned.
                    codeScanner?.startPreview()
                }
            }

            override fun doDismissOfferClick() {
                if (context != null) {
                    view?.findViewById<ConstraintLayout>(R.id.scan_constraint_layout)
                        ?.removeView(textViewLinearLayoutAnimated)
                    view?.findViewById<ConstraintLayout>(R.id.scan_constraint_layout)
                        ?.removeView((textViewLinearLayoutAnimatedGrey))
                }
            }
        }

    /**
     * Computes 1 − e^(−t/amplitude)·cos(frequency·t). With 0.1 and 15, t=0 gives 0; t=0.1 gives 1
     * − 0.368·0.071 ≈ 0.974; t=0.2 gives 1 − 0.135·(−0.990) ≈ 1.134, an overshoot; by t=1 the
     * value settles at about 1.
     */
    class MyBounceInterpolator(amplitude: Double, frequency: Int) :
        Interpolator {
        private var mAmplitude: Double = amplitude
        private val mFrequency: Double = frequency.toDouble()

        override fun getInterpolation(time: Float): Float {
            return (-1 * Math.E.pow((-time / mAmplitude)) *
                    cos(mFrequency * time) + 1).toFloat()
        }
    }

    /**
     * The response handler passed to claimOffer. On success it copies the title and images into a
     * new Offer for the open dialog. On failure it shows an alert, whose OK lets the user scan
     * again, and logs an analytics error.
     */
    var listener: CoreBaseResponseListener<ClaimOfferResponse> = object : CoreBaseResponseListener<ClaimOfferResponse> {
        override fun onCompletionSuccess(t: ClaimOfferResponse?) {
            // Returns without touching the dialog or the scanner once the fragment is no longer
            // added.
            if (!isAdded) {
                return
            }
            val offer = Offer()
            offer.offerTitle = t?.title
            offer.offerImage = t?.image
            offer.msgCtrImage = t?.msgCtrImage
            parentFragmentManager
            offerUploadDialog?.updateOfferDetails(offer)
            // Gives the offer dialog the same callback, so closing it also removes the overlay.
            offerUploadDialog?.setCallback(callback)
            codeScanner?.isFlashEnabled = false
        }

        override fun onCompletionFailure(message: String) {
            // Returns without showing an alert or logging once the fragment is no longer added.
            if (!isAdded) {
                return
            }
            dismissProgressDialog()

            val alert = AlertUtil.errorDialog(activity, message)
            // Its OK removes the overlay and restarts the preview, as the error dialog's confirm does.
            alert.setPositiveButton(R.string.ok) { _, _ -> callback.doDismissConfirmClick() }
            alert.show()

            // Only the message varies in this event; the flag and the three empty strings are
            // fixed.
            analyticsCore.trackErrorModelEvent(
                "error",
                message,
                false,
                "",
                "",
                "")
        }
    }
}
