/*
 * Tells the rewards screen that the customer's point balance changed (for example after a reward
 * of the store was redeemed), with the new balance.
 */
package com.evretro.mobile.presentation.contracts

interface UpdateRewardPointCallback {
    fun onRewardPointUpdate(updatedPoint: Int)
}
