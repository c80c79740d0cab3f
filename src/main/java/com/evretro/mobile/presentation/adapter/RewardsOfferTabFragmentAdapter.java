/*
 * Tab pager of the rewards and offers screen: the same pager as the offer-scan screen's (pages
 * added with addFragment, in that order, each with its title).
 */
package com.evretro.mobile.presentation.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

public class RewardsOfferTabFragmentAdapter extends OfferScanTabFragmentAdapter {

    public RewardsOfferTabFragmentAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }
}
