/*
 * Both sides of the home screen header. EventHandler picks the header texts for signed-in and
 * signed-out users, routes the header button and the rewards counter, and tracks their clicks.
 * ViewModelHandler is the header view that shows the texts and opens the chosen screens.
 */
package com.evretro.mobile.presentation.contracts

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.ImageSpan
import com.evretro.mobile.presentation.model.home.Section

interface HomeHeaderViewContract {

    interface EventHandler {
        fun getViewType(lineHeight: Int, headerSection: Section?)

        fun startNavigation()

        fun checkRewardVisibility()

        fun startRewardStoreNavigation(rewardPoints: Int)

        fun trackAuthUnAuthHomeScreenClickEvent(pageTitle: String, eventLabel: String, pageUrl: String)

        fun trackRewardsPointsCounterButtonClickEvent(pageUrl: String, eventLabel: String)

        fun trackSignUpAndOrderHomeScreenClickEvent(pageUrl: String, eventLabel: String)
    }

    interface ViewModelHandler {
        fun setHomeText(text: SpannableString)

        fun setHomeText(text: String)

        fun setHomeHeaderViewText(stringResId: Int, isShowSubHeaderText: Boolean)

        fun setHomeButtonHeaderText(resId: Int)

        fun openLearnMoreDialog()

        fun openLoginFlow()

        fun navigateToStartOrder()

        fun navigateToRewardStore(rewardBalance: Int)

        fun showRewardUI(visibiltty: Int)

        fun scaleDisclaimerImage(drawable_id: Int?, disclaimerHeight: Int?): Drawable?

        fun createImageSpan(drawable: Drawable): ImageSpan

        fun getSpannableStringForUnAuthHeaderWithImage(imageSpan: ImageSpan): SpannableString?

        fun getSpannableStringForUnAuthHeaderWithString(text: String, imageSpan: ImageSpan): SpannableString?
    }
}
