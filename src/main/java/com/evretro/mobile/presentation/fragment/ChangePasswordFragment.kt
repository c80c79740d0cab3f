/*
 * Lets a user change their password. Each time the screen resumes it loads the password
 * requirements text. The submit button stays disabled until all three fields have an allowed
 * length, and a submit then validates the input and sends the current and new password through
 * `customerCore`. Both requests show a progress dialog and hand their `Disposable` to
 * `addDisposable`; on failure they log an analytics error event and show an error dialog.
 * `customerCore` and `analyticsCore` are only assigned at the end of `onViewCreated`, so that must
 * run before `onResume` or any click uses them.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.model.customer.BootstrapProfile
import com.evretro.mobile.presentation.activity.ForgotPasswordActivity
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.PresentationUtil

import io.reactivex.disposables.Disposable

private val View.change_password_current_password_edit_text: android.widget.EditText get() = findViewById(R.id.change_password_current_password_edit_text)
private val View.change_password_new_password_edit_text: android.widget.EditText get() = findViewById(R.id.change_password_new_password_edit_text)
private val View.change_password_new_password_confirm_edit_text: android.widget.EditText get() = findViewById(R.id.change_password_new_password_confirm_edit_text)
private val View.change_password_forgot_password_button: View get() = findViewById(R.id.change_password_forgot_password_button)
private val View.change_password_submit_button: android.widget.Button get() = findViewById(R.id.change_password_submit_button)
private val View.change_password_password_requirements_text_view: android.widget.TextView get() = findViewById(R.id.change_password_password_requirements_text_view)

class ChangePasswordFragment : EvretroFragment() {

    // Sent only as the last analytics argument when the password change fails, and nothing in this
    // class reassigns it.
    private var pageType: String = "login"
    private lateinit var customerCore: CustomerCore
    private lateinit var analyticsCore: AnalyticsCore

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed so `onCreateOptionsMenu` is called, where the menu is emptied.
        setHasOptionsMenu(true)

        // The watcher only runs on edits, so the button must start disabled to match the empty
        // fields.
        requireView().change_password_submit_button.isEnabled = false

        // One shared watcher on all three fields, so an edit in any field re-checks all three.
        requireView().change_password_current_password_edit_text.addTextChangedListener(textWatcher)
        requireView().change_password_new_password_edit_text.addTextChangedListener(textWatcher)
        requireView().change_password_new_password_confirm_edit_text.addTextChangedListener(textWatcher)
        requireView().change_password_forgot_password_button.setSafeOnClickListener {
            val forgotPasswordIntent = Intent(activity, ForgotPasswordActivity::class.java)
            // If `ForgotPasswordActivity` is already in the task, the activities above it are
            // finished and it is reused instead of a second copy being stacked.
            forgotPasswordIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(forgotPasswordIntent)
        }

        requireView().change_password_submit_button.setSafeOnClickListener {
            // `validateInput` shows inline errors itself, and the request is sent only when it
            // returns true.
            if (validateInput()) {
                submitChangePassword()
            }
        }

        // `onResume` calls `getPasswordRequirements`, which uses `customerCore`; that works
        // because `onViewCreated` runs first.
        customerCore = CoreConfig.customerCoreInstance()
        analyticsCore = CoreConfig.buildAnalyticsCore()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes every item added by the host or by `super`, so this screen shows no menu items.
        menu.clear()
    }

    override fun onResume() {
        super.onResume()
        configureToolbar(getString(R.string.settings_change_password), R.drawable.ic_back_arrow_wbubble)
        // Runs on every resume, so coming back from `ForgotPasswordActivity` fetches the
        // requirements again behind a new progress dialog.
        getPasswordRequirements()
    }

    // Submit is enabled only while every field holds 6 to 20 characters
    var textWatcher: TextWatcher = object : TextWatcher {
        // It reads all three `EditText` lengths rather than `s`, so the field that fired does not
        // matter. For example, a current password of "abc" (3) keeps the button disabled even if
        // the other two hold 8 characters each, and 21 characters disables it too.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            requireView().change_password_submit_button.isEnabled =
                        requireView().change_password_current_password_edit_text.text.length in 6..20
                    && requireView().change_password_new_password_edit_text.text.length in 6..20
                    && requireView().change_password_new_password_confirm_edit_text.text.length in 6..20
        }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {}
    }

    private fun getPasswordRequirements() {
        showProgressDialog(R.string.password_requirements_loading, null)

        customerCore.getBootstrapProfile(object : CoreBaseDisposableResponseListener<BootstrapProfile> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }
            // A null profile only dismisses the dialog, leaving the requirements text as laid out.
            override fun onCompletionSuccess(bootstrapProfile: BootstrapProfile?) {
                dismissProgressDialog()
                bootstrapProfile?.let {
                    setPasswordRequirements(it.passwordRequirements)
                }
            }
            override fun onCompletionFailure(failureMessage: String?) {
                // Unlike the submit failure path, this one passes empty strings for the last three
                // arguments.
                analyticsCore.trackErrorModelEvent(
                    "error",
                    failureMessage,
                    false,
                    "",
                    "",
                    ""
                )
                dismissProgressDialog()
                AlertUtil.errorDialog(activity, failureMessage).show()
            }
        })
    }

    private fun validateInput(): Boolean {
        // `setError` with a drawable uses the drawable's current bounds, so without `setBounds`
        // the icon would be drawn with zero size.
        val formError = ContextCompat.getDrawable(requireContext(), R.drawable.form_error)

        formError?.let {
            formError.setBounds(0, 0, formError.intrinsicWidth, formError.intrinsicHeight)
        }
        var isValid = true

        // Clears errors left by an earlier attempt, so a field that has since been fixed no longer
        // shows one.
        requireView().change_password_current_password_edit_text.error = null
        requireView().change_password_new_password_edit_text.error = null
        requireView().change_password_new_password_confirm_edit_text.error = null

        // The checks run independently and only accumulate into `isValid`, so several fields can
        // show errors at once.
        if (TextUtils.isEmpty(requireView().change_password_current_password_edit_text.text)) {
            requireView().change_password_current_password_edit_text.setError(
                getString(R.string.password_current_hint)
                        + getString(R.string.error_is_required),
                formError
            )
            isValid = false
        }

        if (TextUtils.isEmpty(requireView().change_password_new_password_edit_text.text)) {
            requireView().change_password_new_password_edit_text.setError(
                getString(R.string.password_new_hint)
                        + getString(R.string.error_is_required),
                formError
            )
            isValid = false
        } else if (!requireView().change_password_new_password_edit_text.text.toString().contentEquals(requireView().change_password_new_password_confirm_edit_text.text.toString())) {
            requireView().change_password_new_password_edit_text.setError(
                getString(R.string.error_passwords_do_not_match),
                formError
            )
            isValid = false
        }
        return isValid
    }

    private fun submitChangePassword() {
        PresentationUtil.hideSoftKeyboard(activity)
        showProgressDialog(null)
        // Only the current and new passwords are sent; the confirm field is used only in
        // validation.
        customerCore.changePassword(
            requireView().change_password_current_password_edit_text.text.toString(),
            requireView().change_password_new_password_edit_text.text.toString(),
            object : CoreBaseDisposableResponselessListener {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onCompletionSuccess() {
                    // Sets the fingerprint preference to false only when the key already exists,
                    // so a user who never set it gets no entry written.
                    val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
                    val key = getString(R.string.use_fingerprint_to_authenticate_key)
                    if (preferences.contains(key)) {
                        preferences.edit().putBoolean(key, false).apply()
                    }
                    dismissProgressDialog()
                    Toast.makeText(activity, R.string.password_changed, Toast.LENGTH_LONG).show()
                    // After the toast, back navigation closes this screen.
                    activity?.onBackPressed()
                }

                override fun onCompletionFailure(failureMessage: String) {
                    // `failureMessage` fills three argument slots, and `pageType` fills the last
                    // one.
                    analyticsCore.trackErrorModelEvent(
                        "error",
                        failureMessage,
                        false,
                        failureMessage,
                        failureMessage,
                        pageType
                    )
                    dismissProgressDialog()
                    AlertUtil.errorDialog(activity, failureMessage).show()
                }
            })
    }

    fun setPasswordRequirements(passwordRequirements: String?) {
        // `isAdded` guards against a response arriving after the fragment has left its activity.
        // Null or empty text keeps the current requirements text.
        if (isAdded && !TextUtils.isEmpty(passwordRequirements)) {
            requireView().change_password_password_requirements_text_view.text = passwordRequirements
        }
    }

    override fun getFragmentTag(): String = FRAGMENT_TAG

    companion object {
        /**
         * The class's simple name serves as the fragment tag.
         */
        private val FRAGMENT_TAG = ChangePasswordFragment::class.java.simpleName

        fun newInstance(): ChangePasswordFragment {
            val fragment = ChangePasswordFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
