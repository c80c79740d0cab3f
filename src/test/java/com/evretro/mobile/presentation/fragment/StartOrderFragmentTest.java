package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.model.EvretroLocation;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** J11: on the order screen the user picks a restaurant and a pickup method, and start order leaves for the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartOrderFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void restaurantAndPickupLeadToTheMenu() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        ShoppingBagCore bag = CoreConfig.shoppingBagCoreInstance();
        bag.clear();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isCCPAComplianceShown", true).commit(); // the privacy notice was seen before
        NavOrderActivity activity = Robolectric.buildActivity(NavOrderActivity.class).setup().get();
        TestSession.settle();
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.home_container_layout);
        assertTrue(String.valueOf(tabs), tabs instanceof GetYourEvretroFragment); // pickup and delivery tabs
        Fragment start = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StartOrderFragment).findFirst().get(); // the pickup tab's page
        assertFalse(bag.isReadyToStart());

        EvretroLocation site = TestOrders.nearestRestaurant();
        CoreConfig.customerCoreInstance().saveCurrentLocation(site);
        start.onActivityResult(3367, Activity.RESULT_OK, new Intent().putExtra("selected_location", site));
        start.requireView().findViewById(R.id.start_order_order_mode_layout).performClick();
        TestSession.waitFor(() -> start.getChildFragmentManager().findFragmentByTag(PickUpMethodFragment.FRAGMENT_TAG) != null);
        Fragment pickup = start.getChildFragmentManager().findFragmentByTag(PickUpMethodFragment.FRAGMENT_TAG);
        RecyclerView modes = pickup.requireView().findViewById(R.id.pickup_method_recycler_view);
        modes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        modes.layout(0, 0, 1080, 1920);
        modes.findViewHolderForAdapterPosition(0).itemView.performClick(); // the first pickup method
        TestSession.waitFor(bag::isReadyToStart);

        TestSession.settle();
        start.requireView().findViewById(R.id.button_start_order).performClick();
        TestSession.waitFor(() -> !(activity.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof GetYourEvretroFragment));
        Fragment next = activity.getSupportFragmentManager().findFragmentById(R.id.home_container_layout);
        assertTrue(String.valueOf(next), next instanceof MenuFragment || next instanceof OrderTypeFragment);
    }
}
