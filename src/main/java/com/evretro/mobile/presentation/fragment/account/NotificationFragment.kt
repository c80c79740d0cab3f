/*
 * Shows the account notification screen. It has an email opt-in toggle and a shortcut to the
 * system notification settings for this app. On view creation it shows a progress dialog and loads
 * the profile. The profile's optIn value drives a shared flag and the toggle's background. Tapping
 * the toggle flips that flag, sends a profile update, and on success reloads the profile to
 * redraw. Analytics for the toggle fire only on a reload that follows a tap, which the
 * toggleUpdate flag records until the fragment pauses.
 */
package com.evretro.mobile.presentation.fragment.account

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.presentation.fragment.EvretroFragment
import io.reactivex.disposables.Disposable

class NotificationFragment : EvretroFragment() {
    /**
     * Companion fields are shared by every instance and survive the fragment, so the last loaded
     * or toggled state stays visible process-wide.
     */
    companion object {
        var optinFlag = false
        var toggleUpdate = false
    }

    private lateinit var analyticsCore: AnalyticsCore
    private var mCustomerCore: CustomerCore? = null
    /**
     * Never changed in this class, so every update sends true.
     */
    private var isGlobalTermsAndCondition : Boolean = true
    private lateinit var mView: View
    private lateinit var toggleButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mCustomerCore = CoreConfig.customerCoreInstance()
        analyticsCore = CoreConfig.buildAnalyticsCore()
        return inflater.inflate(R.layout.fragment_notification_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configureToolbar(getString(R.string.account_notification), R.drawable.ic_back_arrow_wbubble)
        setHasOptionsMenu(true)

        initView(view)
    }

    private fun initView(view: View) {
        mView = view
        toggleButton = view.findViewById(R.id.email_toggle_button)
        val pushnotificationButton = view.findViewById<ConstraintLayout>(R.id.constaraint_change_push)
        // Dismissed by whichever profile callback completes. The toggle path shows its own dialog,
        // which the reload dismisses on success or the update listener dismisses on failure.
        showProgressDialog(R.string.settings_loading_account, null)

        getProfileData(view)

        toggleButton.setSafeOnClickListener{
            // The flag flips locally first. A successful update triggers a reload, which then sets
            // optinFlag from the returned profile.
            optinFlag = !optinFlag
            toggleUpdate = true
            showProgressDialog(R.string.notification_please_wait, null)
            mCustomerCore?.updateUserProfile(ToggleOnOffListener(), true, isGlobalTermsAndCondition)
        }


        pushnotificationButton.setSafeOnClickListener {
            // Update Push Notification navigation
            val settingsIntent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val intent = settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName)
            analyticsCore.trackButtonClickEvent("", "Update Push Notification", "")
            startActivity(intent)
        }
    }

    // Get the customer data
    fun getProfileData(view: View) {
        mCustomerCore?.getProfile(object : CoreBaseDisposableResponseListener<UserProfile> {
            override fun onCompletionSuccess(response: UserProfile?) {
                dismissProgressDialog()
                EvretroLog.LogInfo("getProfile response: " + response?.optIn)
                if (!isAdded) {
                    return
                }
                // A null profile is treated the same as opted out, e.g. a null response gives
                // optinFlag false and the deselected background.
                if (response != null && response.optIn) {
                    optinFlag = true
                    toggleButton.background = ResourcesCompat.getDrawable(resources, R.drawable.email_selected, null)
                    // Only true when this load follows a toggle tap, so the first screen load
                    // sends no toggle event.
                    if (toggleUpdate) {
                        analyticsCore.trackButtonClickEvent("", "Email Toggle On", "")
                    }
                } else {
                    optinFlag = false
                    toggleButton.background = ResourcesCompat.getDrawable(resources, R.drawable.email_deselected, null)
                    if (toggleUpdate) {
                        analyticsCore.trackButtonClickEvent("", "Email Toggle Off", "")
                    }
                }
            }

            override fun onCompletionFailure(failureMessage: String?) {
                dismissProgressDialog()
                EvretroLog.LogInfo("getProfile failureMessage: " + failureMessage)
            }

            override fun onSubscribe(d: Disposable) {
            }
        })
    }



    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Drops any items added by other menu contributors, so this screen's toolbar shows no
        // options.
        menu.clear()
    }

    override fun onPause() {
        super.onPause()
        // Cleared so a later load after returning to the screen is not reported as a toggle.
        toggleUpdate = false
    }

    private inner class ToggleOnOffListener : CoreBaseDisposableResponselessListener {
        override fun onCompletionSuccess() {
            // Skips the reload once the fragment is detached, since the callback uses resources
            // and views of a live fragment.
            if (activity != null) {
                getProfileData(mView)
            }
        }

        override fun onCompletionFailure(failureMessage: String) {
            // No reload on failure, so the button keeps the background from the last successful
            // load.
            dismissProgressDialog()
        }

        override fun onSubscribe(d: Disposable) {
        }
    }
}
