/*
 * Receives the screen a deep link asks for: the rewards, one offer, or the recent orders.
 */
package com.evretro.mobile.presentation.contracts

interface BranchNavigationListner {
    fun handleBranchRewardDeepLink()

    fun handleOfferDeepLink(offerId: String)

    fun handleBranchRecentDeepLink()
}
