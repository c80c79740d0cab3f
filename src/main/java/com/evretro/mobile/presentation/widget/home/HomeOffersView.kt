/*
 * Shows the home-screen offers block and makes its "View Offers" button open offers from the home
 * screen. The constructor inflates the layout into this view and hands it to initView, which
 * attaches the click listener. On click, the login state picks the target: signed-in users go to
 * RewardOfferActivity, and guests go to an onboarding activity chosen by a remote-config flag.
 * Both intents carry the same extras, and each branch logs a matching analytics event.
 */
package com.evretro.mobile.presentation.widget.home

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.RewardOfferActivity
import com.evretro.mobile.presentation.util.OnboardingFlowChooser
import com.evretro.mobile.presentation.fragment.HomeFragment
import java.util.Locale

/**
 * HomeOffersView
 *
 * View to showcase available offers
 *
 */

class HomeOffersView(context: Context?, attrs: AttributeSet?) : BaseHomeView(context!!, attrs) {

    /**
     * Inflate the layout associated with this view
     */
    init {
        // When a root view is passed, inflate attaches the layout to this view and returns that
        // root, so initView receives this non-null view.
        val homeOfferView = inflate(context, R.layout.home_offers_layout, this)
        initView(homeOfferView)
    }

    /**
     * Initialize listener
     */
    private fun initView(homeOfferView: View?) {
        homeOfferView?.let {
            val button = homeOfferView.findViewById<Button>(R.id.view_offers)
            button?.let {
                // The handler only acts when the context is a HomeActivity, because it launches
                // through that activity's startActivityForResult; inside any other host the click
                // does nothing.
                button.setSafeOnClickListener {

                    // start activity
                    if (context is HomeActivity) {
                        // handles flow from home -> offers
                        if (CoreConfig.customerCoreInstance().isUserLoggedIn()) {
                            // In the signed-in branch, RewardOfferActivity is launched with
                            // request code 1209, which differs from the 1201 used for guests.
                            val viewOffer = Intent(context, RewardOfferActivity::class.java)
                            viewOffer.putExtra("offer_or_rewards", 2)
                            viewOffer.putExtra("offer_click_from_home", true)
                            (context as HomeActivity).startActivityForResult(
                                viewOffer,
                                1209
                            )
                            // The screen label is lowercased with Locale.ROOT, so it is sent as
                            // "home screen" whatever the device locale.
                            CoreConfig.buildAnalyticsCore()
                                .trackButtonClickEvent("Authenticated", "View Offers", "Home Screen".lowercase(Locale.ROOT))
                        } else {
                            // In the guest branch, the remote-config flag is mapped to an
                            // onboarding activity class, and that class becomes the intent's
                            // target.
                            val isNewOnboardingEnabled = RemoteConfigValues.getShouldUseNewOnboardingFlow()
                            val targetClass = OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(isNewOnboardingEnabled)

                            // The guest intent carries the same two extras as the signed-in one,
                            // so the target activity gets the same values whichever path runs.
                            val viewOffer = Intent(context, targetClass)
                            viewOffer.putExtra("offer_or_rewards", 2)
                            viewOffer.putExtra("offer_click_from_home", true)
                            (context as HomeActivity).startActivityForResult(
                                viewOffer,
                                HomeFragment.REQUEST_CODE_FROM_LOGIN_ACTIVITY
                            )
                        // As in the signed-in branch, the event is logged after the launch call,
                        // here with the "Unauthenticated" state.
                        CoreConfig.buildAnalyticsCore()
                            .trackButtonClickEvent("Unauthenticated", "View Offers", "Home Screen".lowercase(Locale.ROOT))
                        }
                    }


                }
            }
        }
    }
}
