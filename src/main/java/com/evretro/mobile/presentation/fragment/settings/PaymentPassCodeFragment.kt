/*
 * Runs the payment passcode settings screen, where a switch turns the passcode on or off and a
 * change row is shown only while a passcode is set. Toggling the switch or tapping the change row
 * opens PasscodeEntryActivity for a result. onActivityResult then sends the entered code, by
 * request code, to a CustomerCore call paired with one of the listener objects below. Most flows
 * end in initDisplay, which re-fetches the profile summary, sets the switch and row from the
 * server's hasPasscode flag, and copies that flag onto the stored current user. mOldPasscode
 * carries the verified code between the two steps of a change, and every subscription is handed to
 * addDisposable.
 */
package com.evretro.mobile.presentation.fragment.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Toast

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.model.customer.UserProfileSummary
import com.evretro.mobile.presentation.activity.PasscodeEntryActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.fragment.EvretroFragment
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.BetterSwitchCompat
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

import io.reactivex.disposables.Disposable

/**
 * Screen state comes from the server. The switch may show the user's request for a moment, but it
 * is reset either by a refresh or by a flip back on failure or cancel.
 */
class PaymentPassCodeFragment : EvretroFragment() {
    private lateinit var mChangePasscodeLayout: LinearLayout
    private lateinit var mPasscodeEnabledSwitch: BetterSwitchCompat
    /**
     * Set when request 1113 returns OK and read when 1114 returns OK, so the update can send the
     * old and new codes together. Nothing clears it afterwards.
     */
    private var mOldPasscode: String? = null

    private lateinit var mCustomerCore: CustomerCore
    private lateinit var analyticsCore: AnalyticsCore

    /**
     * When this runs, the switch has already moved to the requested state. Checked starts a
     * two-step create entry (pcode_one_step false) under 1111. Unchecked asks once for the current
     * code under 1112, and a cancel from either entry is undone in onActivityResult by flipping
     * the switch back.
     */
    private val passCodeEnabledClick = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        if (mPasscodeEnabledSwitch.isUserTriggered) {
            if (isChecked) {
                val intent = Intent(activity, PasscodeEntryActivity::class.java).apply {
                    putExtra(PasscodeEntryActivity.PCODE_IS_ONE_STEP, false)
                    putExtra(PasscodeEntryActivity.TITLE, R.string.passcode_create_new)
                    // SINGLE_TOP with CLEAR_TOP reuses an entry activity already in the task,
                    // clearing anything above it, instead of stacking a second copy.
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                startActivityForResult(intent, PasscodeEntryActivity.PASSCODE_CREATE_REQUEST_CODE)
            } else {
                val intent = Intent(activity, PasscodeEntryActivity::class.java).apply {
                    putExtra(PasscodeEntryActivity.PCODE_IS_ONE_STEP, true)
                    putExtra(PasscodeEntryActivity.TITLE, R.string.passcode_enter)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                startActivityForResult(intent, PasscodeEntryActivity.PASSCODE_DISABLE_REQUEST_CODE)
            }
        }
    }

    /**
     * Only asks for the current code here. The new code is requested after the server verifies
     * this one (1113, then 1114), so a wrong old code never reaches the create screen.
     */
    private val changePassCodeClick = View.OnClickListener {
        val intent = Intent(activity, PasscodeEntryActivity::class.java).apply {
            putExtra(PasscodeEntryActivity.PCODE_IS_ONE_STEP, true)
            putExtra(PasscodeEntryActivity.TITLE, R.string.passcode_enter)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivityForResult(intent, PasscodeEntryActivity.PASSCODE_CHANGE_VERIFY_REQUEST_CODE)
    }

    /**
     * Shared by create, remove and the switch-path forgot call. On success it leaves the progress
     * dialog to initDisplay, which dismisses it once the refresh arrives.
     */
    private val genericPassCodeListener = object : CoreBaseDisposableResponselessListener {
        override fun onSubscribe(disposable: Disposable) {
            addDisposable(disposable)
        }

        override fun onCompletionSuccess() {
            initDisplay()
        }

        override fun onCompletionFailure(failureMessage: String) {
            analyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")

            // The switch shows what the user asked for, not what the server holds. After a failed
            // create or remove it is flipped back so it matches the unchanged server state again.
            mPasscodeEnabledSwitch.isChecked = !mPasscodeEnabledSwitch.isChecked
            dismissProgressDialog()
            val alertBuilder = EvretroAlertBuilder(activity)
            alertBuilder.setTitle(getString(R.string.error))
                    .setMessage(failureMessage)
            alertBuilder.setPositiveButton(R.string.ok, null)
            alertBuilder.show()
        }
    }

    /**
     * First step of a change. On success it opens the two-step create screen under 1114. On
     * failure it shows the error and stops, leaving mOldPasscode holding the rejected code.
     */
    private val changeVerifyPasscodeListener = object : CoreBaseDisposableResponselessListener {
        override fun onSubscribe(disposable: Disposable) {
            addDisposable(disposable)
        }

        override fun onCompletionSuccess() {
            dismissProgressDialog()
            val intent = Intent(activity, PasscodeEntryActivity::class.java).apply {
                putExtra(PasscodeEntryActivity.PCODE_IS_ONE_STEP, false)
                putExtra(PasscodeEntryActivity.TITLE, R.string.passcode_create_new)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            startActivityForResult(intent, PasscodeEntryActivity.PASSCODE_CHANGE_NEW_REQUEST_CODE)
        }

        override fun onCompletionFailure(failureMessage: String) {
            analyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
            dismissProgressDialog()
            val alertBuilder = EvretroAlertBuilder(activity)
            alertBuilder.setTitle(getString(R.string.error))
                    .setMessage(failureMessage)
            alertBuilder.setPositiveButton(R.string.ok, null)
            alertBuilder.show()
        }
    }

    /**
     * Last step of a change. The passcode stays on, so there is no refresh; only a toast confirms
     * it.
     */
    private val changeCreatePasscodeListener = object : CoreBaseDisposableResponselessListener {
        override fun onSubscribe(disposable: Disposable) {
            addDisposable(disposable)
        }

        override fun onCompletionSuccess() {
            dismissProgressDialog()
            Toast.makeText(activity, R.string.passcode_changed, Toast.LENGTH_SHORT)
                    .show()
        }

        override fun onCompletionFailure(failureMessage: String) {
            analyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
            dismissProgressDialog()
            val alertBuilder = EvretroAlertBuilder(activity)
            alertBuilder.setTitle(getString(R.string.error))
                    .setMessage(failureMessage)
            alertBuilder.setPositiveButton(R.string.ok, null)
            alertBuilder.show()
        }
    }

    /**
     * Used by forgot from the change-row path (1113). Unlike genericPassCodeListener, its failure
     * does not flip the switch, because that path never toggled it.
     */
    private val forgotPasscodeListener = object : CoreBaseDisposableResponselessListener {
        override fun onSubscribe(disposable: Disposable) {
            addDisposable(disposable)
        }

        override fun onCompletionSuccess() {
            initDisplay()
        }

        override fun onCompletionFailure(failureMessage: String) {
            analyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
            dismissProgressDialog()
            val alertBuilder = EvretroAlertBuilder(activity)
            alertBuilder.setTitle(getString(R.string.error))
                    .setMessage(failureMessage)
            alertBuilder.setPositiveButton(R.string.ok, null)
            alertBuilder.show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_passcode, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both cores must be set before any listener fires. They are, since every request starts
        // from a user action or from initView, which runs after this point.
        mCustomerCore = CoreConfig.customerCoreInstance()
        analyticsCore = CoreConfig.buildAnalyticsCore()

        mPasscodeEnabledSwitch = view.findViewById(R.id.passcode_settings_passcode_enabled_switch)
        mChangePasscodeLayout = view.findViewById(R.id.passcode_settings_change_passcode_layout)

        mPasscodeEnabledSwitch.setOnCheckedChangeListener(passCodeEnabledClick)
        view.findViewById<View>(R.id.passcode_settings_change_passcode_text_view).setOnClickListener(changePassCodeClick)
        PresentationUtil.setAccessibilityRole(mPasscodeEnabledSwitch, getString(R.string.spaced_string))

        setHasOptionsMenu(true)
        initView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing after super removes any items already in the menu, so this screen shows no
        // options.
        menu.clear()
    }

    private fun initView() {
        (activity as EvretroActivity).configureToolbar(getString(R.string.passcode_settings_title),
                R.drawable.ic_back_arrow_wbubble)
        initDisplay()
    }

    /**
     * Shows its own progress dialog and always dismisses it, on success or failure. That is why
     * callers that refresh through here do not dismiss theirs.
     */
    private fun initDisplay() {
        val evretroActivity = activity as EvretroActivity
        evretroActivity.showProgressDialog(null)
        mCustomerCore.getProfileSummary(object : CoreBaseDisposableResponseListener<UserProfileSummary> {
            override fun onSubscribe(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onCompletionSuccess(response: UserProfileSummary) {
                // The server's flag decides both the switch and the visibility of the change row.
                // For example, false turns the switch off and sets the row to GONE.
                val hasPasscode = response.userProfile.hasPasscode()
                val user = mCustomerCore.retrieveCurrentUser()
                mPasscodeEnabledSwitch.isChecked = hasPasscode

                if (hasPasscode) {
                    mChangePasscodeLayout.visibility = View.VISIBLE
                } else {
                    mChangePasscodeLayout.visibility = View.GONE
                }

                // Keeps the locally stored user in step with the server, so other code reading the
                // current user sees the same passcode state.
                user.setHasPasscode(hasPasscode)
                mCustomerCore.updateCurrentUser(user)
                dismissProgressDialog()
            }

            override fun onCompletionFailure(failureMessage: String?) {
                analyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                dismissProgressDialog()
                val alertBuilder = EvretroAlertBuilder(activity)
                alertBuilder.setTitle(getString(R.string.error))
                        .setMessage(failureMessage)
                alertBuilder.setPositiveButton(R.string.ok, null)
                alertBuilder.show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than OK with data yields an empty string, so passcode is only
        // meaningful inside the RESULT_OK branches below.
        val passcode = if (resultCode == Activity.RESULT_OK && data != null) {
            data.getStringExtra(PasscodeEntryActivity.PCODE)
        } else {
            ""
        }

        // Request codes: 1111 create, 1112 turn off, 1113 change (verify old), 1114 change (enter new).
        // Result code 2 carries the account password under "pword" for a forgotten passcode.
        when (requestCode) {
            // For example, the user turns the switch on and enters the code twice: OK leads to
            // createNewPasscode, then initDisplay. If they back out instead, RESULT_CANCELED turns
            // the switch off again.
            PasscodeEntryActivity.PASSCODE_CREATE_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    showProgressDialog(null)
                    mCustomerCore.createNewPasscode(passcode, genericPassCodeListener)
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    mPasscodeEnabledSwitch.isChecked = !mPasscodeEnabledSwitch.isChecked
                }
            }
            PasscodeEntryActivity.PASSCODE_DISABLE_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    showProgressDialog(null)
                    mCustomerCore.removePasscode(passcode, genericPassCodeListener)
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    mPasscodeEnabledSwitch.isChecked = !mPasscodeEnabledSwitch.isChecked
                }
                // Result 2 means the user chose forgot instead of entering the code. The account
                // password goes to forgotPasscode, and on success initDisplay resets the switch
                // and row.
                if (resultCode == PasscodeEntryActivity.PASSCODE_FORGOT_RESULT_CODE) {
                    showProgressDialog(null)
                    mCustomerCore.forgotPasscode(data!!.getStringExtra(PasscodeEntryActivity.PWORD),
                            genericPassCodeListener)
                }
            }
            // On OK the code is stored before verification, so the 1114 step can send it as the
            // old passcode.
            PasscodeEntryActivity.PASSCODE_CHANGE_VERIFY_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    showProgressDialog(null)
                    mOldPasscode = passcode
                    mCustomerCore.verifyPasscode(passcode, changeVerifyPasscodeListener)
                }
                if (resultCode == PasscodeEntryActivity.PASSCODE_FORGOT_RESULT_CODE) {
                    showProgressDialog(null)
                    mCustomerCore.forgotPasscode(data!!.getStringExtra(PasscodeEntryActivity.PWORD),
                            forgotPasscodeListener)
                }
            }
            // Only OK acts here. A cancel leaves the existing passcode in place and the switch
            // untouched, so there is nothing to revert.
            PasscodeEntryActivity.PASSCODE_CHANGE_NEW_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                showProgressDialog(null)
                mCustomerCore.updatePasscode(mOldPasscode, passcode, changeCreatePasscodeListener)
            }
        }
    }
}
