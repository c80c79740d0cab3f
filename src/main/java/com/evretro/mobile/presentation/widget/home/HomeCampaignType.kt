/*
 * The kinds of campaign the home screen shows: the home carousel for a signed-in customer or a guest,
 * each with its breakfast variant, and the rewards and orders campaigns.
 */
package com.evretro.mobile.presentation.widget.home

enum class HomeCampaignType {
    HOME_CX,
    HOME_CX_GUEST,
    BREAKFAST_HOME_CX,
    BREAKFAST_HOME_CX_GUEST,
    REWARDS,
    ORDERS
}
