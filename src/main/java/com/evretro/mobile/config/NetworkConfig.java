/*
 * Package-private factory that CoreConfig uses to build the network layer of each core: a new
 * handler per call.
 */
package com.evretro.mobile.config;

import com.evretro.mobile.network.customer.loyalty.LoyaltyNetwork;
import com.evretro.mobile.network.customer.loyalty.LoyaltyNetworkHandler;
import com.evretro.mobile.network.customer.preference.PreferenceNetwork;
import com.evretro.mobile.network.customer.preference.PreferenceNetworkHandler;
import com.evretro.mobile.network.menu.MenuNetwork;
import com.evretro.mobile.network.menu.MenuNetworkHandler;
import com.evretro.mobile.network.order.OrderNetwork;
import com.evretro.mobile.network.order.OrderNetworkHandler;

/**
 * Each builder returns a new handler on every call and keeps no reference to it. No handler
 * instance made here is therefore handed to two callers.
 */
class NetworkConfig {

    /**
     * Each method's return type is the network interface, so callers see only that interface.
     * Changing which class implements one means changing only the matching builder.
     */
    static OrderNetwork buildOrderNetwork() {
        return new OrderNetworkHandler();
    }

    static MenuNetwork buildMenuNetwork() {
        return new MenuNetworkHandler();
    }

    static PreferenceNetwork buildPreferenceNetwork() {
        return new PreferenceNetworkHandler();
    }

    static LoyaltyNetwork buildLoyaltyNetwork() {
        return new LoyaltyNetworkHandler();
    }
}
