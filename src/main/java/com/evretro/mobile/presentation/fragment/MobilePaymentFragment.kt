/*
 * Pay in the restaurant with the account: shows the digital account balance and a single-use
 * number (SUN) from the payment service, as a QR code and as text, for the cashier to scan. When
 * the user has a payment passcode, the passcode entry screen is asked for it first; a wrong
 * passcode shows the service's message and asks again, and backing out of the passcode screen
 * closes the mobile pay screen. The refresh button asks for a new number.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.core.customer.payment.SUNResponseListener
import com.evretro.mobile.model.customer.DigitalAccount
import com.evretro.mobile.presentation.activity.PasscodeEntryActivity
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import io.reactivex.disposables.Disposable
import java.util.Locale

/**
 * onViewCreated starts the balance load and the passcode step. The passcode comes back through
 * onActivityResult into generateSun, whose success goes to showCode and encodeQr. Every
 * subscription is handed to the base class through addDisposable.
 */
class MobilePaymentFragment : EvretroFragment() {

    companion object {
        const val FRAGMENT_TAG = "MobilePaymentFragment"
        /**
         * Identifies this screen's passcode request when its result comes back in
         * onActivityResult.
         */
        private const val PASSCODE_REQUEST_CODE = 1116
        /**
         * The QR matrix is requested as a square of this many pixels per side, and the bitmap has
         * one pixel per matrix cell.
         */
        private const val QR_SIZE_PX = 600

        @JvmStatic
        fun newInstance(): MobilePaymentFragment = MobilePaymentFragment()
    }

    /**
     * Set in onCreateView, which runs before onViewCreated and before any click, so every use
     * finds them initialised.
     */
    private lateinit var paymentCore: PaymentCore
    private lateinit var customerCore: CustomerCore

    /**
     * Nullable so callbacks can write through ?. without failing when a view is missing.
     */
    private var balanceText: TextView? = null
    private var codeImage: ImageView? = null
    private var codeText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mobile_payment, container, false)
        paymentCore = CoreConfig.paymentCoreInstance()
        customerCore = CoreConfig.customerCoreInstance()
        balanceText = view.findViewById(R.id.mobile_payment_balance_text)
        codeImage = view.findViewById(R.id.mobile_payment_code_image)
        codeText = view.findViewById(R.id.mobile_payment_code_text)
        // Refresh goes through the passcode step again instead of straight to generateSun, so a
        // passcode user is asked each time.
        view.findViewById<Button>(R.id.mobile_payment_refresh_button)?.setOnClickListener { obtainPasscode() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The balance and the number are requested independently, and neither waits for the other.
        loadBalance()
        obtainPasscode()
    }

    override fun getFragmentTag(): String = FRAGMENT_TAG

    private fun loadBalance() {
        // The subscription is handed to addDisposable in the base class; the result is written
        // only while the fragment is added.
        paymentCore.getDigitalAccountBalance(object : CoreBaseDisposableResponseListener<DigitalAccount> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onCompletionSuccess(response: DigitalAccount?) {
                if (response != null && isAdded) {
                    // For example, a balance of 7.5 becomes "$7.50" inside the balance string
                    // resource, with Locale.US keeping the decimal point.
                    balanceText?.text = getString(R.string.mobile_payment_balance,
                        String.format(Locale.US, "$%.2f", response.balance))
                }
            }

            override fun onCompletionFailure(failureMessage: String?) {
                if (isAdded) {
                    // On failure, the balance line shows the failure message instead.
                    balanceText?.text = failureMessage
                }
            }
        })
    }

    /**
     * A user with a payment passcode types it on the passcode entry screen; without one, the
     * number is asked for with an empty passcode.
     */
    private fun obtainPasscode() {
        // A null user is treated like one without a passcode and goes straight to generateSun.
        val user = customerCore.retrieveCurrentUser()
        if (user != null && user.hasPasscode) {
            val intent = Intent(activity, PasscodeEntryActivity::class.java)
            // Marks the passcode screen as one-step, and the next line gives it its title.
            intent.putExtra(PasscodeEntryActivity.PCODE_IS_ONE_STEP, true)
            intent.putExtra(PasscodeEntryActivity.TITLE, R.string.passcode_enter)
            startActivityForResult(intent, PASSCODE_REQUEST_CODE)
        } else {
            generateSun("")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes pass only through super.
        if (requestCode == PASSCODE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra becomes an empty passcode.
                generateSun(data?.getStringExtra(PasscodeEntryActivity.PCODE).orEmpty())
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Backing out ends the whole host activity, not just this fragment. Any other
                // result code is ignored.
                activity?.finish()
            }
        }
    }

    private fun generateSun(pin: String) {
        // The progress dialog is dismissed in each of the three outcomes below.
        showProgressDialog(null)
        paymentCore.getSun(pin, object : SUNResponseListener {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onCompletionSuccess(response: String?) {
                // Dismissed before the isAdded check, so the dialog goes away even if the fragment
                // has been detached.
                dismissProgressDialog()
                // A null number leaves the previously shown code in place.
                if (isAdded && response != null) {
                    showCode(response)
                }
            }

            override fun onInvalidPasscode(message: String?) {
                dismissProgressDialog()
                if (isAdded) {
                    // OK reruns obtainPasscode, so a wrong passcode keeps asking until the right
                    // one is entered or the passcode screen is cancelled.
                    EvretroAlertBuilder(requireContext())
                        .setTitle(R.string.error)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok) { _, _ -> obtainPasscode() }
                        .show()
                }
            }

            override fun onCompletionFailure(failureMessage: String?) {
                dismissProgressDialog()
                if (isAdded) {
                    // Any other failure shows an error dialog and leaves the earlier code on
                    // screen, with no automatic retry.
                    AlertUtil.errorDialog(activity, failureMessage).show()
                }
            }
        })
    }

    private fun showCode(sun: String) {
        codeText?.text = sun
        // If encoding fails, the null bitmap clears the image while the text still shows the
        // number.
        codeImage?.setImageBitmap(encodeQr(sun))
    }

    private fun encodeQr(text: String): Bitmap? {
        return try {
            // The bitmap below takes its size from the matrix's own width and height rather than
            // from the requested size.
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE_PX, QR_SIZE_PX)
            // RGB_565 is enough here, since only black and white pixels are drawn.
            val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.RGB_565)
            for (x in 0 until matrix.width) {
                for (y in 0 until matrix.height) {
                    // One setPixel call per cell; at 600 by 600 that is 360,000 calls, made on the
                    // calling thread.
                    bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            bitmap
        } catch (e: WriterException) {
            // An encoding failure yields null instead of throwing to showCode.
            null
        }
    }
}
