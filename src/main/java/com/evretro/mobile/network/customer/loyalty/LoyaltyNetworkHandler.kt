/*
 * Implements LoyaltyNetwork by building one loyalty request per call, with the session token and
 * device id read from NetworkSecurityManager at that moment, and sending it with the caller's
 * listener.
 */
package com.evretro.mobile.network.customer.loyalty

import com.evretro.mobile.network.NetworkRequestCompletionListener
import com.evretro.mobile.network.customer.loyalty.request.AvailableRewardsRequest
import com.evretro.mobile.network.customer.loyalty.request.CurrentLoyaltyRequest
import com.evretro.mobile.network.customer.loyalty.request.LoyaltyAvailabilityRequest
import com.evretro.mobile.network.customer.loyalty.request.LoyaltyExistingEnrollment
import com.evretro.mobile.network.customer.loyalty.request.LoyaltyPendingEnrollment
import com.evretro.mobile.network.customer.loyalty.request.LoyaltySubscribeRequest
import com.evretro.mobile.network.customer.loyalty.request.LoyaltySummaryRequest
import com.evretro.mobile.network.customer.loyalty.request.RewardCatalogRequest
import com.evretro.mobile.network.customer.loyalty.request.RewardOptionsRequest
import com.evretro.mobile.network.customer.loyalty.request.SelectRewardRequest
import com.evretro.mobile.network.customer.loyalty.request.UpdateRewardsCardRequest
import com.evretro.mobile.network.customer.loyalty.request.VerificationDetailsRequest
import com.evretro.mobile.network.model.loyalty.AvailableRewardData
import com.evretro.mobile.network.model.loyalty.CurrentLoyaltyData
import com.evretro.mobile.network.model.loyalty.LoyaltySummaryData
import com.evretro.mobile.network.model.loyalty.RewardData
import com.evretro.mobile.network.model.loyalty.RewardOptionsData
import com.evretro.mobile.network.model.loyalty.VerificationDetailsData
import com.evretro.mobile.network.security.NetworkSecurityManager
import com.evretro.mobile.presentation.model.EvretroLocation

/**
 * The default creates a NetworkSecurityManager per handler. A caller can pass another instance,
 * and every token and device id is then read from it.
 */
class LoyaltyNetworkHandler(
    private val securityManager: NetworkSecurityManager = NetworkSecurityManager()
) : LoyaltyNetwork {

    /**
     * This is a custom getter, so the token is read again on each request. A missing session token
     * becomes an empty string, and the request is then built with an empty token rather than null.
     */
    private val token: String get() = securityManager.sessionToken ?: ""
    /**
     * The device id is also read on each access, so the next request reflects whatever the
     * security manager returns at that moment.
     */
    private val deviceId: String get() = securityManager.deviceId

    override fun getLoyaltyAvailability(postalCode: String, listener: NetworkRequestCompletionListener<Boolean>) {
        // The availability, subscribe, reward catalog and reward options requests receive neither
        // the token nor the device id.
        LoyaltyAvailabilityRequest(postalCode).execute(listener)
    }

    override fun subscribe(login: String, listener: NetworkRequestCompletionListener<Any>) {
        LoyaltySubscribeRequest(login).execute(listener)
    }

    override fun enrollPending(email: String, phoneNumber: String, cardNumber: String, rewardId: Int,
                               listener: NetworkRequestCompletionListener<Any>) {
        // Pending enrollment gets the device id but no session token, unlike enrollExisting. The
        // device id is passed second, between email and phone number, so the constructor's order
        // must match.
        LoyaltyPendingEnrollment(email, deviceId, phoneNumber, cardNumber, rewardId).execute(listener)
    }

    override fun enrollExisting(postalCode: String, phoneNumber: String, cardNumber: String, rewardId: Int,
                                listener: NetworkRequestCompletionListener<VerificationDetailsData.List>) {
        // Token, device id, postal code, phone number and card number are all Strings, so a
        // swapped argument still compiles. The order must match the request constructor exactly.
        LoyaltyExistingEnrollment(token, deviceId, postalCode, phoneNumber, cardNumber, rewardId).execute(listener)
    }

    override fun getVerificationDetails(verificationId: String,
                                        listener: NetworkRequestCompletionListener<VerificationDetailsData.List>) {
        // Only the device id accompanies the verification id; no session token is sent.
        VerificationDetailsRequest(verificationId, deviceId).execute(listener)
    }

    override fun getCurrentLoyalty(listener: NetworkRequestCompletionListener<CurrentLoyaltyData>) {
        // The current loyalty, summary, available rewards, select reward and card update requests
        // all pass the token and device id, in that order. Without a session they go out with an
        // empty token.
        CurrentLoyaltyRequest(token, deviceId).execute(listener)
    }

    override fun getLoyaltySummary(listener: NetworkRequestCompletionListener<LoyaltySummaryData>) {
        LoyaltySummaryRequest(token, deviceId).execute(listener)
    }

    override fun getRewardCatalog(listener: NetworkRequestCompletionListener<RewardData.List>) {
        // The reward catalog request takes no arguments at all.
        RewardCatalogRequest().execute(listener)
    }

    override fun getAvailableRewards(listener: NetworkRequestCompletionListener<AvailableRewardData.List>) {
        AvailableRewardsRequest(token, deviceId).execute(listener)
    }

    override fun getRewardOptions(location: EvretroLocation?, posItemId: Int,
                                  listener: NetworkRequestCompletionListener<RewardOptionsData.ListWrapper>) {
        // The location is passed on exactly as given, including null.
        RewardOptionsRequest(location, posItemId).execute(listener)
    }

    override fun selectReward(rewardId: Int, listener: NetworkRequestCompletionListener<LoyaltySummaryData>) {
        // The Int rewardId comes last, after the token and device id.
        SelectRewardRequest(token, deviceId, rewardId).execute(listener)
    }

    override fun updateRewardsCard(rewardsCardNumber: String, listener: NetworkRequestCompletionListener<LoyaltySummaryData>) {
        UpdateRewardsCardRequest(token, deviceId, rewardsCardNumber).execute(listener)
    }
}
