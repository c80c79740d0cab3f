/*
 * Builds the rewards tab of the rewards-and-offers toggle: the account's rewards summary.
 */
package com.evretro.mobile.presentation.fragment.account;

import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.fragment.RewardsSummaryFragment;

public class AccountRewardsTabFactory {

    public EvretroFragment create() {
        return RewardsSummaryFragment.newInstance();
    }
}
