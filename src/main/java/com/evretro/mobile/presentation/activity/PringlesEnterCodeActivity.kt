/*
 * Collects an eight-character code from a pin-code widget, passes it to a validate-code handler,
 * and changes the screen according to which contract callback the handler makes back. The handler
 * is given this activity and reads the code back through getData, so the binding must exist before
 * init creates it. A successful result, and the status strings 174 and 178, store a
 * shared-preference flag marking the code as redeemed. Other statuses show dialogs or swap the
 * visible layouts, and the header and terms texts get each registered symbol raised with a
 * superscript span.
 */
package com.evretro.mobile.presentation.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.preference.PreferenceManager
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.databinding.ActivityPringlesEnterCodeBinding
import com.evretro.mobile.presentation.contracts.PringlesValidateCodeContract
import com.evretro.mobile.presentation.fragment.PringlesHowToGetCodeDialogFragment
import com.evretro.mobile.presentation.handlers.OnCodeChangeListner
import com.evretro.mobile.presentation.handlers.PringlesValidateCodeHandler
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.TopAlignSuperscriptSpan

class PringlesEnterCodeActivity : EvretroActivity(), PringlesValidateCodeContract.ViewModelHandler {
    private lateinit var mBinding: ActivityPringlesEnterCodeBinding
    private lateinit var mEventHandler: PringlesValidateCodeHandler
    private lateinit var analyticsCore: AnalyticsCore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built before init so that showValidateOfferResponseMessage always has an analytics
        // instance to log to; reading a lateinit field before it is assigned throws.
        analyticsCore = CoreConfig.buildAnalyticsCore()
        this.mBinding = DataBindingUtil.setContentView(this, R.layout.activity_pringles_enter_code)
        // init must run after setContentView because every listener it installs reads mBinding.
        init()
    }

    private fun init() {
        // The handler receives this activity as its view and is created before any click listener
        // can fire.
        mEventHandler = PringlesValidateCodeHandler(this)
        mBinding.tvUnlockOffer.setOnClickListener {
            // Validation is requested only when the widget holds exactly 8 characters; a tap with
            // any other length does nothing, and the only hint is the button styling set below.
            if (getData().length == 8) {
                mEventHandler.validateQrCode(getData())
            }
        }
        mBinding.pincodeWidget.onCodeChangeListener = object : OnCodeChangeListner {
            override fun onCodeChange(code: String) {
                // Uses the same length-8 rule as the unlock tap. For example, 7 characters keep
                // the unlock-offer colours, and typing the 8th switches to black text on the
                // success drawable.
                if (code.length == 8) {
                    mBinding.tvUnlockOffer.setTextColor(ContextCompat.getColor(this@PringlesEnterCodeActivity, R.color.black))
                    mBinding.tvUnlockOffer.background = ContextCompat.getDrawable(this@PringlesEnterCodeActivity, R.drawable.drawable_success_offer)
                } else {
                    mBinding.tvUnlockOffer.setTextColor(ContextCompat.getColor(this@PringlesEnterCodeActivity, R.color.pringles_unlock_offer_text))
                    mBinding.tvUnlockOffer.background = ContextCompat.getDrawable(this@PringlesEnterCodeActivity, R.drawable.drawable_unlock_offer)
                }
            }
        }
        mBinding.tvViewOffer.setOnClickListener {
            // RESULT_OK tells the caller to show the offer, while the close button finishes
            // without setting a result, so the caller gets the default RESULT_CANCELED.
            setResult(RESULT_OK)
            finish()

        }
        mBinding.ivClose.setOnClickListener {
            finish()
        }

        //initialize superscript text for main text
        val textSpans2 = SpannableStringBuilder(getString(R.string.enter_the_code))
        val symbol2 = getString(R.string.registred_symbol)
        // Find index of beginning of symbol
        var symbolIndex2 = textSpans2.indexOf(symbol2)
        // Each match gets a span over exactly one character, then the search resumes one past it
        // so every occurrence is covered. For example, matches at 5 and 20 give spans [5,6) and
        // [20,21), and only the first character of the symbol string is raised.
        while (symbolIndex2 >= 0) {
            // Need to use index + 1 because the specified index is not included in the span
            textSpans2.setSpan(TopAlignSuperscriptSpan(0.15f), symbolIndex2, symbolIndex2 + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Find next index of symbol
            symbolIndex2 = textSpans2.indexOf(symbol2, symbolIndex2 + 1)
        }
        mBinding.tvHeader1.text = textSpans2

        //initialize superscript text for copy right text
        val textSpans3 = SpannableStringBuilder(getString(R.string.pringles_terms_condition))
        val symbol3 = getString(R.string.registred_symbol)
        // Find index of beginning of symbol
        var symbolIndex3 = textSpans3.indexOf(symbol3)
        // The same one-character superscript loop, applied to the terms text.
        while (symbolIndex3 >= 0) {
            // Need to use index + 1 because the specified index is not included in the span
            textSpans3.setSpan(TopAlignSuperscriptSpan(0.15f), symbolIndex3, symbolIndex3 + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Find next index of symbol
            symbolIndex3 = textSpans3.indexOf(symbol3, symbolIndex3 + 1)
        }
        mBinding.tvCopyrightText.text = textSpans3
        mBinding.tvHowDoIGetCode.setOnClickListener{
            val dialog = PringlesHowToGetCodeDialogFragment()
            dialog.show(supportFragmentManager,"PringlesHowToGetCodeDialogFragment")
        }
    }

    override fun showValidateOfferErrorMessage() {
        // Shows the same generic server-error text whatever went wrong.
        val errorDialog = AlertUtil.errorDialog(this, getString(R.string.server_error))
        errorDialog.show()
    }

    /**
     * Hides both the invalid-offer panel and the title, so each status branch starts from nothing
     * shown and reveals only its own panel.
     */
    private fun hideAllResponseView() {
        mBinding.layoutInvalidOffer.visibility = View.GONE
        mBinding.layoutEnterCodeTitle.visibility = View.GONE
    }

    override fun showValidateOfferResponseMessage(serviceStatus: String) {
        // Every status, including those that mark the code redeemed, is logged as an error event,
        // and the widget is cleared so a full new code must be typed.
        analyticsCore.trackErrorModelEvent("error", serviceStatus, false, "", "", "")
        mBinding.pincodeWidget.clear()
        // A status string that matches no branch leaves the screen unchanged beyond the logging
        // and clearing above.
        when (serviceStatus) {
            "174" -> {
                // The flag is written before the dialog appears. The dialog button returns to
                // HomeActivity with CLEAR_TOP and SINGLE_TOP, which reuses an existing instance
                // and removes the activities above it.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("IS_PRINGLES_CODE_REDEEMED_PREF_KEY", true).apply()
                AlertUtil.errorDialog(
                    this, "", getString(R.string.pringles_error_message_174),
                    DialogInterface.OnClickListener { d, which ->
                        startActivity(Intent(this, HomeActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        })
                    }).show()
            }
            "175" -> {
                // Unlike statuses 177 to 180, this branch does not set the panel texts, so it
                // shows the layout's texts or any texts left by an earlier status.
                hideAllResponseView()
                mBinding.layoutInvalidOffer.visibility = View.VISIBLE
            }
            "176" -> {
                AlertUtil.errorDialog(
                    this, "", getString(R.string.pringles_error_message_176),
                    DialogInterface.OnClickListener { d, which ->
                        startActivity(Intent(this, HomeActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        })
                    }
                ).show()
            }
            "177" -> {
                hideAllResponseView()
                mBinding.layoutInvalidOffer.visibility = View.VISIBLE
                mBinding.tvInvalidOfferTitle.text = getString(R.string.pringles_error_message_177_header)
                mBinding.tvInvalidOfferSubTitle.text = getString(R.string.pringles_error_message_177_sub_header)
            }
            "178" -> {
                hideAllResponseView()
                // Stores the same redeemed flag as status 174 and as success.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("IS_PRINGLES_CODE_REDEEMED_PREF_KEY", true).apply()
                mBinding.layoutInvalidOffer.visibility = View.VISIBLE
                mBinding.tvInvalidOfferTitle.text = getString(R.string.pringles_error_message_178_header)
                mBinding.tvInvalidOfferSubTitle.text = getString(R.string.pringles_error_message_178_sub_header)

            }
            "179" -> {
                hideAllResponseView()
                mBinding.layoutInvalidOffer.visibility = View.VISIBLE
                mBinding.tvInvalidOfferTitle.text = getString(R.string.pringles_error_message_179_header)
                mBinding.tvInvalidOfferSubTitle.text = getString(R.string.pringles_error_message_179_sub_header)
            }
            "180" -> {
                hideAllResponseView()
                mBinding.layoutInvalidOffer.visibility = View.VISIBLE
                mBinding.tvInvalidOfferTitle.text = getString(R.string.pringles_error_message_179_header)
                mBinding.tvInvalidOfferSubTitle.text = getString(R.string.pringles_error_message_179_sub_header)
            }

        }
    }

    override fun showValidateOfferSuccess() {
        // apply writes the preference asynchronously. The enter-code layout is then swapped for
        // the success layout.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("IS_PRINGLES_CODE_REDEEMED_PREF_KEY", true).apply()
        mBinding.layoutEnterCode.visibility = View.GONE
        mBinding.layoutSuccess.visibility = View.VISIBLE

    }

    override fun showProcessDialog() {
        // Passes null to the base class progress dialog.
        showProgressDialog(null)
    }

    override fun dismissProcessDialog() {
        dismissProgressDialog()
    }

    override fun getData(): String {
        // Returns the widget's current text, which both the unlock tap and the handler use as the
        // code.
        return mBinding.pincodeWidget.getText()
    }
}
