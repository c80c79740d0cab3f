package com.evretro.mobile.features.pickupdelivery.presentation.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.features.pickupdelivery.presentation.core.PickupDeliverySwitchingActivity;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.android.LDClient;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** J18: in the switcher the user picks another pickup method and confirms; the bag takes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickupChooseFlowFragmentTest.FlagService.class, instrumentedPackages = "com.launchdarkly.sdk.android")
public class PickupChooseFlowFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void otherPickupMethodIsConfirmed() throws InterruptedException {
        TestSession.signIn("demo@example.com", "Demo1234!");
        EvretroLocation site = TestOrders.nearestRestaurant();
        ShoppingBagCore bag = CoreConfig.shoppingBagCoreInstance();
        bag.clear();
        CoreConfig.customerCoreInstance().saveCurrentLocation(site);
        Object[] restored = new Object[1];
        bag.restoreWithoutUpdatingContent(new CoreBaseResponseListener<ShoppingBag>() {
            @Override public void onCompletionSuccess(ShoppingBag b) { restored[0] = b; }
            @Override public void onCompletionFailure(String message) { restored[0] = "failed: " + message; }
        });
        TestSession.waitFor(() -> restored[0] != null);
        assertTrue(String.valueOf(restored[0]), bag.getOrderModes() != null && bag.getOrderModes().size() > 1);
        OrderMode first = bag.getOrderModes().get(0);
        bag.setOrderMode(first);

        PickupDeliverySwitchingActivity sheet = Robolectric.buildActivity(PickupDeliverySwitchingActivity.class,
                PickupDeliverySwitchingActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), site, first, null, null))
                .setup().get();
        TestSession.settle();
        sheet.findViewById(R.id.bag_order_switcher_select_pickup_method).performClick();
        TestSession.waitFor(() -> {
            RecyclerView modes = sheet.findViewById(R.id.pickup_method_switcher_recycler_view);
            return modes != null && modes.getAdapter() != null && modes.getAdapter().getItemCount() > 1;
        });
        RecyclerView modes = sheet.findViewById(R.id.pickup_method_switcher_recycler_view);
        modes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        modes.layout(0, 0, 1080, 1920);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSession.waitFor(() -> sheet.findViewById(R.id.button_confirm_changes) != null
                && sheet.findViewById(R.id.button_confirm_changes).isEnabled());

        sheet.findViewById(R.id.button_confirm_changes).performClick();
        TestSession.waitFor(sheet::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertTrue(String.valueOf(bag.getOrderMode()), first.getId() != bag.getOrderMode().getId());
    }

    /** The flag service's answer: this market offers pickup and delivery; other flags keep the caller's default. */
    @Implements(LDClient.class)
    public static class FlagService {
        @Implementation
        protected LDValue jsonValueVariation(String flagKey, LDValue defaultValue) {
            if (RemoteConfigKeys.mobileOrderingOptions.equals(flagKey)) return LDValue.parse("{\"options\":[\"PICKUP\",\"DELIVERY\"]}");
            return defaultValue == null ? LDValue.ofNull() : defaultValue;
        }
    }
}
