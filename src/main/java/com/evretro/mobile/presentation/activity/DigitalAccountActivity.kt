/*
 * Hosts the digital account screens in one container: onCreate places a DigitalAccountFragment for
 * the current user at the bottom, and later screens are pushed onto the back stack above it. Home
 * and system back go through the same check, so an AutoReloadSettingsFragment on top can refuse to
 * close and trigger a discard confirmation instead. Child screens call the listener methods to
 * retitle the toolbar. refreshDigitalAccount either returns a result to the caller or refreshes
 * the base fragment and pops back to it.
 */
package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.presentation.contracts.DigitalAccountListener
import com.evretro.mobile.presentation.fragment.AutoReloadSettingsFragment
import com.evretro.mobile.presentation.fragment.DigitalAccountFragment
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DigitalAccountActivity : Hilt_DigitalAccountActivity(), DigitalAccountListener {

    /**
     * Base fragment created in onCreate; refreshDigitalAccount and updateAccountInfo read it, so
     * they must not run before onCreate has finished.
     */
    private lateinit var mDigitalAccountFragment: DigitalAccountFragment
    private var nmDigitalAccountFragment: DigitalAccountFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        mCustomerCore = CoreConfig.customerCoreInstance()
        nmDigitalAccountFragment = savedInstanceState?.let {
            supportFragmentManager.getFragment(it, STATE_ACCOUNT_FRAGMENT) as? DigitalAccountFragment
        }
        nmDigitalAccountFragment?.let { mDigitalAccountFragment = it }
        if (nmDigitalAccountFragment == null) {
            // The !! throws if there is no customer core or no current user, so this screen
            // requires a current user to exist.
            mDigitalAccountFragment = DigitalAccountFragment.newInstance(mCustomerCore?.retrieveCurrentUser()!!)
            // This transaction is not added to the back stack, so the account fragment stays as
            // the bottom screen that popping returns to.
            supportFragmentManager.beginTransaction().replace(
                    R.id.container_title_container_layout,
                    mDigitalAccountFragment,
                    mDigitalAccountFragment.fragmentTag).commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::mDigitalAccountFragment.isInitialized && mDigitalAccountFragment.host != null) {
            supportFragmentManager.putFragment(outState, STATE_ACCOUNT_FRAGMENT, mDigitalAccountFragment)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val frag =
                supportFragmentManager.findFragmentById(R.id.container_title_container_layout)

        when {
            // Only this fragment type gets the unsaved-changes check; when it refuses, a dialog is
            // shown and nothing is popped yet.
            frag is AutoReloadSettingsFragment -> {
                // Intercept Home click. Check with auto reload fragment.
                if (canGoBack()) {
                    // Allow going back
                    supportFragmentManager.popBackStack()
                } else {
                    // The user wants to go back without saving changes
                    // Confirm with the user then go back
                    showConfirmDialog()
                }
                return false
            }
            // Any other pushed screen is popped directly; with an empty stack the click falls
            // through to the superclass handling.
            supportFragmentManager.backStackEntryCount != 0 -> {
                // Just go back without special checks
                supportFragmentManager.popBackStack()
                return false
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Asks the visible auto reload fragment whether leaving is allowed; it yields false when the
     * container holds some other fragment, which would send callers to the dialog.
     */
    private fun canGoBack(): Boolean {
        val fragment =
                supportFragmentManager.findFragmentById(R.id.container_title_container_layout) as?
                AutoReloadSettingsFragment
        return fragment?.canGoBack() ?: false
    }

    /**
     * Mirrors the Home handling: a pushed screen is popped, and with an empty stack the screen
     * closes through super.onBackPressed.
     */
    override fun onBackPressed() {
        val frag =
                supportFragmentManager.findFragmentById(R.id.container_title_container_layout)

        if (frag is AutoReloadSettingsFragment) {
            // Intercept back button. Check with auto reload fragment.
            if (canGoBack()) {
                // Allow going back
                supportFragmentManager.popBackStack()
            } else {
                // The user wants to go back without saving changes
                // Confirm with the user then go back
                showConfirmDialog()
            }
        } else if (supportFragmentManager.backStackEntryCount != 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Confirming pops the auto reload screen and so drops its unsaved edits; declining only
     * dismisses the dialog and leaves the user on settings.
     */
    private fun showConfirmDialog() {
        EvretroAlertBuilder(this)
                .setTitle(getString(R.string.digital_account_auto_reload_confirm_title))
                .setMessage(getString(R.string.digital_account_auto_reload_confirm_message))
                .setPositiveButton(
                        R.string.digital_account_auto_reload_confirm_yes,
                        { dialog, _ ->
                            dialog.dismiss()
                            supportFragmentManager.popBackStack()
                        })
                .setNegativeButton(
                        R.string.digital_account_auto_reload_confirm_no,
                        { dialog, _ -> dialog.dismiss() })
                .show()
    }


    /**
     * When started for a result, reports RESULT_OK to the caller and closes; otherwise reloads the
     * base fragment without a snackbar and pops back down to it.
     */
    fun refreshDigitalAccount() {
        if (callingActivity != null) {
            setResult(RESULT_OK)
            finish()
        } else {
            mDigitalAccountFragment.updateAccountInfo(false)
            supportFragmentManager.popBackStack()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDigitalAccount() {
        configureToolbar(getString(R.string.digital_account), R.drawable.ic_back_arrow_wbubble)
    }

    override fun onAddFundsFromStoredCard() {
        configureToolbar(getString(R.string.add_funds), R.drawable.ic_back_arrow_wbubble)
    }

    override fun onAddGiftCard() {
        // The gift card screen shows an empty title but keeps the back arrow.
        configureToolbar(getString(R.string.empty_string), R.drawable.ic_back_arrow_wbubble)
    }

    /**
     * Passes straight through to the base fragment, so the flag decides whether that fragment
     * shows a snackbar.
     */
    fun updateAccountInfo(showSnackbar: Boolean) {
        mDigitalAccountFragment.updateAccountInfo(showSnackbar)
    }

    companion object {
        const val ADD_CARD_REQUEST = 4111
        const val ADD_FROM_ONE_CARD_REQUEST = 5222
        const val ADD_FROM_STORED_CARD_VERIFY_CVV_REQUEST = 6333
        private const val STATE_ACCOUNT_FRAGMENT = "state_account_fragment"

    }

}
