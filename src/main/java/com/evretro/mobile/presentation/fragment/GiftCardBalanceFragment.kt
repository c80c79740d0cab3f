/*
 * Lets a user check a gift card balance by typing a card number and a security code. The check
 * button is enabled only while both fields hold text. A click hides the keyboard, shows a progress
 * dialog and passes both values to the payment core. The inner completion listener handles the
 * reply: it closes the progress dialog, then either swaps in the success fragment with the balance
 * or shows an error dialog.
 */
package com.evretro.mobile.presentation.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.network.model.GiftCardData
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.PresentationUtil

import io.reactivex.disposables.Disposable

class GiftCardBalanceFragment : EvretroFragment() {

    /**
     * Set in onCreateView. The failure callback reads it, so it must not be reached before the
     * view is created.
     */
    lateinit var analyticsCore: AnalyticsCore

    private var cardNumberText: EditText? = null
    private var securityCodeText: EditText? = null
    private var checkBalanceButton: Button? = null

    private var customerCore: CustomerCore? = null
    private var paymentCore: PaymentCore? = null

    /**
     * One instance is shared by both fields, so an edit in either field re-checks both.
     */
    private val checkEmptyWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // For example, card "6006" with an empty security code leaves the button disabled;
            // typing any security code enables it.
            checkBalanceButton?.isEnabled =
                    !TextUtils.isEmpty(cardNumberText?.text) && !TextUtils.isEmpty(securityCodeText?.text)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * The keyboard is hidden before the request starts so it does not cover the progress or result
     * dialogs.
     */
    private val checkBalanceClick = View.OnClickListener {
        PresentationUtil.hideSoftKeyboard(activity)
        checkBalance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_gift_card_balance, container, false)

        cardNumberText = view.findViewById(R.id.gift_card_balance_card_number_edit_text)
        securityCodeText = view.findViewById(R.id.gift_card_balance_security_code_edit_text)
        checkBalanceButton = view.findViewById(R.id.gift_card_balance_check_balance_button)

        cardNumberText?.addTextChangedListener(checkEmptyWatcher)
        securityCodeText?.addTextChangedListener(checkEmptyWatcher)
        checkBalanceButton?.setOnClickListener(checkBalanceClick)
        // The core instances are looked up again each time the view is created, so a recreated
        // view gets fresh references.
        paymentCore = CoreConfig.paymentCoreInstance()
        customerCore = CoreConfig.customerCoreInstance()
        analyticsCore = CoreConfig.buildAnalyticsCore()
        configureToolbar(getString(R.string.gift_card_check_balance_title), R.drawable.ic_back_arrow_wbubble)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This lets onCreateOptionsMenu run for this fragment, where the menu is emptied.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes any items the host or other fragments added, so no menu actions show on this
        // screen.
        menu.clear()
    }

    private fun checkBalance() {
        // Both completion paths close this dialog, so it stays up until a reply arrives.
        showProgressDialog(R.string.checking_balance_loading, null)
        val cardNumber = cardNumberText?.text.toString()
        val securityCode = securityCodeText?.text.toString()

        paymentCore?.checkGiftCardBalance(cardNumber, securityCode, CheckBalanceCompletion())
    }

    /**
     * It is an inner class so the callbacks can reach the fragment's activity, progress dialog and
     * disposables.
     */
    inner class CheckBalanceCompletion : CoreBaseDisposableResponseListener<GiftCardData.GiftCardAccount> {

        override fun onCompletionSuccess(response: GiftCardData.GiftCardAccount?) {
            dismissProgressDialog()

            // If the response or its amount is null, the progress dialog closes and nothing else
            // is shown.
            response?.amount?.let { balance ->
                when {
                    // Only a negative amount is treated as an error; a zero balance still opens
                    // the success screen.
                    balance < 0f -> {
                        AlertUtil.errorDialog(activity, R.string.gift_card_check_balance_error).show()
                    }
                    else -> {
                        customerCore?.let {
                            val user = it.retrieveCurrentUser()
                            // The reply can arrive after the fragment is detached; with no
                            // activity, no transaction is attempted.
                            if (activity != null) {
                                activity?.supportFragmentManager?.beginTransaction()
                                        ?.replace(R.id.home_container_layout, GiftCardBalanceSuccessFragment.newInstance(user, balance))
                                        ?.commitAllowingStateLoss()
                            }
                        }
                    }
                }
            }
        }

        override fun onCompletionFailure(failureMessage: String?) {
            // The failure is logged before the dialogs change, using the same message the user
            // sees.
            analyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
            dismissProgressDialog()
            AlertUtil.errorDialog(activity, failureMessage).show()
        }

        override fun onSubscribe(d: Disposable) {
            // Handing the subscription to addDisposable ties the pending request to the fragment's
            // disposable tracking.
            addDisposable(d)
        }
    }

    companion object {

        val FRAGMENT_TAG = "GiftCardBalanceFragment"

        /**
         * Use this factory method to create a new instance of
         * this fragment with empty arguments.
         * @return A new instance of fragment GiftCardBalanceFragment.
         */
        @JvmStatic
        fun newInstance() = GiftCardBalanceFragment().apply {
            // Arguments are an empty Bundle; nothing is read from them.
            arguments = Bundle()
        }
    }
}
