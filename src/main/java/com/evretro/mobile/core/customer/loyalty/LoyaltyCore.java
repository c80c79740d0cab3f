package com.evretro.mobile.core.customer.loyalty;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.presentation.model.loyalty.LoyaltySummary;

/**
 * The customer's loyalty points and rewards.
 */
public interface LoyaltyCore {

    void getLoyaltySummary(CoreBaseResponseListener<LoyaltySummary> listener);
}
