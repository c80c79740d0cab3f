package com.evretro.mobile.presentation.model;

/**
 * The sections of the home navigation; passed between screens as a serializable extra.
 */
public enum HomeMenuNavigationItem {
    Home,
    Account,
    Rewards,
    Offers,
    Scan,
    Find,
    Order,
    Orders,
    MENU
}
