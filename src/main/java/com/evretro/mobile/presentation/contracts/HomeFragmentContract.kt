/*
 * Both sides of the home screen. EventHandler reads the home configuration and decides the
 * sign-up button, the floating bag icon and the survey and reward on-boarding. ViewModelHandler is
 * the home screen that lays out each configured section, the campaigns and the recent orders tile.
 */
package com.evretro.mobile.presentation.contracts

import com.evretro.mobile.network.model.OrderData
import com.evretro.mobile.presentation.handlers.HomeFragmentEventHandler
import com.evretro.mobile.presentation.model.Campaign
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.home.HomeConfig
import com.evretro.mobile.presentation.model.home.Section

interface HomeFragmentContract {

    interface EventHandler {
        fun readHomeConfig(string: String): HomeConfig?

        fun performSurveyManagerEventAndRewardOnBoarding()

        fun isSignUpButtonVisible()

        fun checkFloatingBagIconVisibility()
    }

    interface ViewModelHandler : BaseContract.ViewModelHandler<Void> {
        fun setUpHeader(headerSection: Section)

        fun setUpCampaign(campaignSection: Section)

        fun setUpOffers(offerSection: Section)

        fun setupReward(rewardSection: Section)

        fun setupPrivacy(privacySection: Section)

        fun setupCampaignData(campaigns: List<Campaign?>, listener: HomeFragmentEventHandler.CampaignLoadListener?)

        fun signUpButtonVisibility(visible: Int)

        fun isRewardOnBoardingVisible()

        fun surveyManagerEngage(surveyManagerEventName: String)

        fun setRecentOrdersTileData(orderHistory: ArrayList<OrderData>?, favoriteMealList: ArrayList<FavoriteMeal>)

        fun showFloatingBagIcon()

        fun hideFloatingBagIcon()
    }
}
