/*
 * The loyalty service calls, one per loyalty request: availability, enrollment, the customer's
 * standing and summary, the reward catalog, the available rewards and their menu options, reward
 * selection, the rewards card and verification details. Each reports to the listener it is given.
 */
package com.evretro.mobile.network.customer.loyalty

import com.evretro.mobile.network.NetworkRequestCompletionListener
import com.evretro.mobile.network.model.loyalty.AvailableRewardData
import com.evretro.mobile.network.model.loyalty.CurrentLoyaltyData
import com.evretro.mobile.network.model.loyalty.LoyaltySummaryData
import com.evretro.mobile.network.model.loyalty.RewardData
import com.evretro.mobile.network.model.loyalty.RewardOptionsData
import com.evretro.mobile.network.model.loyalty.VerificationDetailsData
import com.evretro.mobile.presentation.model.EvretroLocation

/**
 * Every method returns nothing and delivers its result only through the listener, so callers must
 * take results from the callback.
 */
interface LoyaltyNetwork {

    fun getLoyaltyAvailability(postalCode: String, listener: NetworkRequestCompletionListener<Boolean>)

    fun subscribe(login: String, listener: NetworkRequestCompletionListener<Any>)

    /**
     * Pending enrollment reports an untyped reply. Existing enrollment and verification details
     * both deliver VerificationDetailsData.List, so one listener type can serve both.
     */
    fun enrollPending(email: String, phoneNumber: String, cardNumber: String, rewardId: Int, listener: NetworkRequestCompletionListener<Any>)

    fun enrollExisting(postalCode: String, phoneNumber: String, cardNumber: String, rewardId: Int,
                       listener: NetworkRequestCompletionListener<VerificationDetailsData.List>)

    fun getVerificationDetails(verificationId: String, listener: NetworkRequestCompletionListener<VerificationDetailsData.List>)

    /**
     * These take only a listener. In LoyaltyNetworkHandler the customer is identified by the
     * session token and device id that the handler adds itself.
     */
    fun getCurrentLoyalty(listener: NetworkRequestCompletionListener<CurrentLoyaltyData>)

    fun getLoyaltySummary(listener: NetworkRequestCompletionListener<LoyaltySummaryData>)

    fun getRewardCatalog(listener: NetworkRequestCompletionListener<RewardData.List>)

    fun getAvailableRewards(listener: NetworkRequestCompletionListener<AvailableRewardData.List>)

    /**
     * The location parameter is nullable here, while every other parameter of this interface is
     * non-null.
     */
    fun getRewardOptions(location: EvretroLocation?, posItemId: Int, listener: NetworkRequestCompletionListener<RewardOptionsData.ListWrapper>)

    /**
     * selectReward and updateRewardsCard reply with LoyaltySummaryData, the same type as
     * getLoyaltySummary, so one summary handler can process all three.
     */
    fun selectReward(rewardId: Int, listener: NetworkRequestCompletionListener<LoyaltySummaryData>)

    fun updateRewardsCard(rewardsCardNumber: String, listener: NetworkRequestCompletionListener<LoyaltySummaryData>)
}
