/*
 * Chooses the home header's texts, tag line and button for signed-in and signed-out users, and
 * routes the header button and reward actions. It reads login state from CoreConfig and the
 * loyalty flag from RemoteConfigValues, and pushes every result to the view-model handler passed
 * in, keeping no state of its own. Click tracking goes to the analytics core built by CoreConfig.
 */
package com.evretro.mobile.presentation.handlers

import android.view.View
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.presentation.contracts.HomeHeaderViewContract
import com.evretro.mobile.presentation.model.home.Section
import java.util.Locale

class HomeHeaderViewEventHandler(private val viewEventHandler: HomeHeaderViewContract.ViewModelHandler) : HomeHeaderViewContract.EventHandler {

    override fun getViewType(lineHeight: Int, headerSection: Section?) {
        // Lowercasing with Locale.ROOT keeps the comparison independent of the device locale's own
        // casing rules.
        val language = Locale.getDefault().language.toString().lowercase(Locale.ROOT)
        // If scaling fails, imageSpan stays null and neither branch replaces the home text, though
        // the header and button texts are still set.
        val disclaimerImage = viewEventHandler.scaleDisclaimerImage(R.drawable.rewards_branding_white, lineHeight)
        val imageSpan = disclaimerImage?.let { viewEventHandler.createImageSpan(it) }
        if (!CoreConfig.customerCoreInstance().isUserLoggedIn()) {
            // When headerSection or its signed-out tag line is null, the whole block is skipped,
            // so no header or button text is set for signed-out users.
            headerSection?.unAuthTagLine?.apply {
                // Tag lines hold the English, Spanish and French text in that order
                var textLine = this.component1()
                // Any other language falls back to the first entry, so a device set to "de" gets
                // the English line.
                if (language.equals("es", ignoreCase = true)) textLine = this.component2()
                else if (language.equals(SupportLinks.FRENCH_LANGUAGE_CODE, ignoreCase = true)) textLine = this.component3()
                if (imageSpan != null) {
                    val spanText = viewEventHandler.getSpannableStringForUnAuthHeaderWithString(textLine, imageSpan)
                    // A null spannable leaves whatever home text was already shown.
                    if (spanText != null) viewEventHandler.setHomeText(spanText)
                }
                // The button label chosen here must match the action startNavigation takes for the
                // same flag value.
                if (RemoteConfigValues.loyaltyMobileFlag) {
                    viewEventHandler.setHomeButtonHeaderText(R.string.learn_more)
                    viewEventHandler.setHomeHeaderViewText(R.string.start_earning_today, true)
                } else {
                    viewEventHandler.setHomeHeaderViewText(R.string.get_access_to, true)
                    viewEventHandler.setHomeButtonHeaderText(R.string.sign_up_and_order)
                }
            }
        } else {
            // Header and button texts are set before the tag line is read, so they appear even
            // when authTagLine is null.
            if (LocaleUtil.isUSRegion()) {
                viewEventHandler.setHomeHeaderViewText(R.string.get_access_to, false)
            } else {
                viewEventHandler.setHomeHeaderViewText(if (LocaleUtil.isUSRegion()) R.string.get_fav_and_more else R.string.get_fav_and_more_ca, true)
            }
            viewEventHandler.setHomeButtonHeaderText(R.string.start_order)
            headerSection?.authTagLine?.apply {
                var textLine = this.component1()
                if (language.equals("es", ignoreCase = true)) textLine = this.component2()
                else if (language.equals(SupportLinks.FRENCH_LANGUAGE_CODE, ignoreCase = true)) textLine = this.component3()
                if (imageSpan != null) {
                    val spanText = viewEventHandler.getSpannableStringForUnAuthHeaderWithString(textLine, imageSpan)
                    if (spanText != null) viewEventHandler.setHomeText(spanText)
                }
            }
        }
    }

    /**
     * Uses the same login and flag checks as getViewType, so "Learn More" opens the dialog and
     * "Sign Up and Order" opens login.
     */
    override fun startNavigation() {
        if (!CoreConfig.customerCoreInstance().isUserLoggedIn()) {
            if (RemoteConfigValues.loyaltyMobileFlag) {
                viewEventHandler.openLearnMoreDialog()
                trackStartOrderButtonClickEvent("Home Screen", "Learn More")
            } else {
                viewEventHandler.openLoginFlow()
                trackSignUpAndOrderHomeScreenClickEvent("Home Screen", "Floating Sign Up")
            }
        } else {
            viewEventHandler.navigateToStartOrder()
        }
    }

    override fun checkRewardVisibility() {
        // The rewards UI needs both a signed-in user and the loyalty flag; otherwise it is GONE,
        // not just hidden.
        if (CoreConfig.customerCoreInstance().isUserLoggedIn() && RemoteConfigValues.loyaltyMobileFlag) {
            viewEventHandler.showRewardUI(View.VISIBLE)
        } else {
            viewEventHandler.showRewardUI(View.GONE)
        }
    }

    override fun startRewardStoreNavigation(rewardPoints: Int) {
        viewEventHandler.navigateToRewardStore(rewardPoints)
    }

    override fun trackAuthUnAuthHomeScreenClickEvent(pageTitle: String, eventLabel: String, pageUrl: String) {
        CoreConfig.buildAnalyticsCore().trackAuthUnAuthHomeScreenButtonClickEvent(pageTitle, eventLabel, pageUrl)
    }

    override fun trackRewardsPointsCounterButtonClickEvent(pageUrl: String, eventLabel: String) {
        CoreConfig.buildAnalyticsCore().trackHomeScreenButtonClickEvent(pageUrl, eventLabel)
    }

    /**
     * Not part of the contract; sends the same analytics event as the sign-up tracker.
     */
    fun trackStartOrderButtonClickEvent(pageUrl: String, eventLabel: String) {
        CoreConfig.buildAnalyticsCore().trackHomeScreenButtonClickEvent(pageUrl, eventLabel)
    }

    override fun trackSignUpAndOrderHomeScreenClickEvent(pageUrl: String, eventLabel: String) {
        CoreConfig.buildAnalyticsCore().trackHomeScreenButtonClickEvent(pageUrl, eventLabel)
    }
}
