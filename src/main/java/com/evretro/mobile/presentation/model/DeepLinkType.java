package com.evretro.mobile.presentation.model;

/**
 * Where a deep link opened from outside the app leads.
 */
public enum DeepLinkType {
    BRANCH_REWARDS,
    BRANCH_OFFERS,
    BRANCH_RECENT
}
