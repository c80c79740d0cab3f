/*
 * The settings hub of the account tab. Each row opens one settings screen in the container that
 * holds this fragment (the home container of the tab, or the section container of
 * AccountSectionsActivity): the country and postal code (UserProfileActivity in update mode), the
 * password, the payment passcode and the saved delivery addresses. Sign out goes through
 * CustomerCore.logout and returns to the home screen. Delete account asks for confirmation, deletes
 * the profile through CustomerCore.deleteProfile, clears the local data and shows the farewell
 * dialog; a failed deletion shows the error dialog. The rows need a signed-in user and are hidden
 * otherwise.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.UserProfileActivity
import com.evretro.mobile.presentation.extensions.setVisibleIf
import com.evretro.mobile.presentation.fragment.settings.PaymentPassCodeFragment
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

import io.reactivex.disposables.Disposable

class SettingsFragment : EvretroFragment() {

    private lateinit var customerCore: CustomerCore
    private lateinit var analyticsCore: AnalyticsCore

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        customerCore = CoreConfig.customerCoreInstance()
        analyticsCore = CoreConfig.buildAnalyticsCore()

        view.findViewById<View>(R.id.settings_change_location_text_view).setSafeOnClickListener {
            val intent = Intent(activity, UserProfileActivity::class.java).apply {
                putExtra(UserProfileActivity.USER_PROFILE_TYPE_EXTRA, UserProfileActivity.ProfileType.UpdateCountryLocation)
                putExtra(UserProfileActivity.EXISTING_USER_EXTRA, customerCore.retrieveCurrentUser())
            }
            startActivityForResult(intent, UserProfileActivity.ACTIVITY_REQUEST_UPDATE_ACCOUNT)
        }
        view.findViewById<View>(R.id.settings_change_password_text_view).setSafeOnClickListener {
            openScreen(ChangePasswordFragment.newInstance())
        }
        view.findViewById<View>(R.id.settings_passcode_text_view).setSafeOnClickListener {
            openScreen(PaymentPassCodeFragment())
        }
        view.findViewById<View>(R.id.settings_my_delivery_addresses_text_view).setSafeOnClickListener {
            openScreen(MyDeliveryAddressesFragment.newInstance())
        }
        view.findViewById<View>(R.id.settings_sign_out_button).setSafeOnClickListener {
            signOut()
        }
        view.findViewById<View>(R.id.settings_delete_account_button).setSafeOnClickListener {
            EvretroAlertBuilder(activity)
                .setTitle(R.string.are_you_sure)
                .setMessage(R.string.settings_delete_account_message)
                .setPositiveButton(R.string.settings_delete_account) { dialog, _ ->
                    dialog.dismiss()
                    deleteAccount()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        configureToolbar(getString(R.string.settings_title), R.drawable.ic_back_arrow_wbubble)
        showAccountRows()
    }

    private fun showAccountRows() {
        val loggedIn = customerCore.isUserLoggedIn
        val view = view ?: return
        for (id in intArrayOf(R.id.settings_change_location_text_view, R.id.settings_change_password_text_view,
                R.id.settings_passcode_text_view, R.id.settings_my_delivery_addresses_text_view,
                R.id.settings_sign_out_button, R.id.settings_delete_account_button)) {
            view.findViewById<View>(id).setVisibleIf(loggedIn)
        }
    }

    /**
     * Opens the screen in the container that holds this fragment, on the back stack, so back
     * returns to the hub.
     */
    private fun openScreen(fragment: EvretroFragment) {
        val containerId = (requireView().parent as View).id
        (requireActivity() as EvretroActivity).addFragment(containerId, fragment)
    }

    private fun goHome() {
        val intent = Intent(activity, HomeActivity::class.java).apply {
            putExtra("load_fragment", HomeMenuNavigationItem.Home)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        activity?.finish()
    }

    private fun signOut() {
        showProgressDialog(null)
        customerCore.logout(true, object : CoreBaseDisposableResponselessListener {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onCompletionSuccess() {
                dismissProgressDialog()
                goHome()
            }

            override fun onCompletionFailure(failureMessage: String?) {
                analyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                dismissProgressDialog()
                // A reply that is not a success still clears the local session (see logout), so
                // the rows follow the session again.
                showAccountRows()
                AlertUtil.errorDialog(activity, failureMessage).show()
            }
        })
    }

    private fun deleteAccount() {
        // Read before the local data is cleared: the event carries the sign-in type of the
        // deleted account.
        val loginType = customerCore.retrieveCurrentUser()?.loginTypeString()
        showProgressDialog(null)
        customerCore.deleteProfile(object : CoreBaseDisposableResponselessListener {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onCompletionSuccess() {
                customerCore.deleteUserData()
                analyticsCore.trackDeleteAccountEvent(loginType)
                dismissProgressDialog()
                showAccountRows()
                FarewellDialogFragment.newInstance()
                    .show(parentFragmentManager, FarewellDialogFragment::class.java.simpleName)
            }

            override fun onCompletionFailure(failureMessage: String?) {
                analyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                dismissProgressDialog()
                ErrorDeleteProfileDialogFragment.newInstance()
                    .show(parentFragmentManager, ErrorDeleteProfileDialogFragment::class.java.simpleName)
            }
        })
    }

    override fun getFragmentTag(): String = FRAGMENT_TAG

    companion object {
        private val FRAGMENT_TAG = SettingsFragment::class.java.simpleName

        fun newInstance() = SettingsFragment().apply {
            arguments = Bundle()
        }
    }
}
