/*
 * Collects a four-character code through a CodeEntryView and returns it to the hosting activity as
 * the "pcode" extra with RESULT_OK. In one-step mode, chosen through newInstance, the first
 * complete code is returned at once, and a forgot-passcode button swaps in ForgotPasscodeFragment.
 * Otherwise entry takes two passes: the first code is stored in mPasscode and mIsConfirm is set,
 * then a second code must match it before the activity finishes. A mismatch clears the widget,
 * shows an error and lets the user try the confirmation again. showKeyBoard refocuses the entry
 * field after each reset.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText

import androidx.lifecycle.Lifecycle

import com.evretro.mobile.R
import com.evretro.mobile.presentation.activity.PasscodeEntryActivity
import com.evretro.mobile.presentation.handlers.OnCodeChangeListner
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.CodeEntryView

import java.util.Timer
import java.util.TimerTask

/**
 * Use the [PasscodeEntryFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PasscodeEntryFragment : EvretroFragment() {
    /**
     * Read from the arguments in onCreateView; it chooses between returning the first code and the
     * enter-then-confirm flow.
     */
    private var mIsOneStep: Boolean = false
    private var mForgotPasscodeButton: Button? = null

    internal var passcodeWidget: CodeEntryView? = null
    /**
     * Set to true after the first code of the two-pass flow. It stays true after a mismatch, so
     * every later attempt is compared against mPasscode.
     */
    internal var mIsConfirm: Boolean = false
    /**
     * Holds the first code of the two-pass flow; it is null until that code is entered.
     */
    internal var mPasscode: String? = null


    /**
     * Hides the keyboard, then replaces the content of container_title_container_layout with
     * ForgotPasscodeFragment. The activity check guards requireActivity, which throws when the
     * fragment is detached.
     */
    private val forgotPasscodeClick = View.OnClickListener {

        PresentationUtil.hideSoftKeyboard(activity)

        if (activity != null) {
            requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.container_title_container_layout, ForgotPasscodeFragment.newInstance())
                    .commit()
            requireActivity().supportFragmentManager.beginTransaction().setMaxLifecycle(this, Lifecycle.State.STARTED)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_passcode_entry, container, false)

        val args = arguments
        if (args != null) {
            // Missing arguments leave mIsOneStep false, which selects the two-pass flow.
            mIsOneStep = args.getBoolean(ONE_STEP_KEY)
        }

        passcodeWidget = rootView.findViewById(R.id.passcodeWidget)
        passcodeWidget?.onCodeChangeListener = object : OnCodeChangeListner {
            override fun onCodeChange(code: String) {
                // Only a full four-character code triggers any action; partial entries are
                // ignored.
                if (code.length == 4) {
                    if (mIsOneStep) {
                        val intent = Intent()
                        intent.putExtra(PasscodeEntryActivity.PCODE, code)

                        if (activity != null) {
                            requireActivity().setResult(Activity.RESULT_OK, intent)
                            requireActivity().finish()
                        }
                    } else if (mIsConfirm) {
                        // The new code is compared with the first code ignoring case. On a match,
                        // the stored first code is the one returned.
                        if (code.equals(mPasscode, ignoreCase = true)) {
                            val intent = Intent()
                            intent.putExtra(PasscodeEntryActivity.PCODE, mPasscode)

                            if (activity != null) {
                                requireActivity().setResult(Activity.RESULT_OK, intent)
                                requireActivity().finish()
                            }
                        } else {

                            // The widget is cleared at once and again 125 ms later through a Timer
                            // thread posting to the UI thread, and the keyboard is shown again
                            // right away. mIsConfirm stays true, so the next full code is compared
                            // once more.
                            passcodeWidget?.clear()
                            AlertUtil.errorDialog(activity, R.string.passcode_invalid_match).show()

                            val timer = Timer()
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    timer.cancel()
                                    activity?.runOnUiThread { passcodeWidget?.clear() }
                                }
                            }, 125L)
                            showKeyBoard()
                        }
                    } else {
                        // The Timer fires on a background thread, so the state change and the
                        // clearing are posted to the UI thread after 125 ms. For example, entering
                        // 1234 stores mPasscode = "1234", sets mIsConfirm and clears the widget;
                        // in a PasscodeEntryActivity it also switches the title to the confirm
                        // prompt.
                        val timer = Timer()
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                timer.cancel()
                                activity?.runOnUiThread {
                                    mPasscode = code
                                    mIsConfirm = true
                                    passcodeWidget?.clear()

                                    if (activity is PasscodeEntryActivity) {
                                        val act = activity as PasscodeEntryActivity?
                                        act!!.updateToolbarTitle(getString(R.string.passcode_confirm_new))
                                        showKeyBoard()
                                    }
                                }
                            }
                        }, 125L)
                    }
                }

            }
        }

        mForgotPasscodeButton = rootView.findViewById(R.id.passcode_entry_forgot_passcode_button)
        // The forgot-passcode path is offered only in one-step mode.
        if (mIsOneStep) {
            mForgotPasscodeButton?.visibility = View.VISIBLE
            mForgotPasscodeButton?.setOnClickListener(forgotPasscodeClick)
        } else {
            mForgotPasscodeButton?.visibility = View.GONE
        }

        return rootView
    }

    /**
     * Focuses the pinEditText inside the widget's first child and asks the input method to show
     * the keyboard for it. A context must be attached, because getSystemService's result is cast
     * to a non-null InputMethodManager.
     */
    internal fun showKeyBoard() {
        passcodeWidget?.getChildAt(0)?.findViewById<EditText>(R.id.pinEditText)?.requestFocus()
        val imm = getContext()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(passcodeWidget?.getChildAt(0)?.findViewById<EditText>(R.id.pinEditText), InputMethodManager.SHOW_IMPLICIT)
    }

    companion object {

        @JvmField
        val FRAGMENT_TAG = "PasscodeEntryFragment"

        private const val ONE_STEP_KEY = "one_step_key"

        @JvmStatic
        fun newInstance(oneStep: Boolean): PasscodeEntryFragment {
            val fragment = PasscodeEntryFragment()
            val args = Bundle()

            args.putBoolean(ONE_STEP_KEY, oneStep)
            fragment.arguments = args
            return fragment
        }
    }
}
