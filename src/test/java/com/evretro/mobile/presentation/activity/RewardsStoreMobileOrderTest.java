package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J25: with an order started, a store reward just unlocked goes to the order from the unlock dialog's "Mobile order": its item's page offers to redeem it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RewardsStoreMobileOrderTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void unlockedRewardsMobileOrderOpensItsItemToRedeem() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestOrders.readyBag(); // an order started at the nearest restaurant
        RewardOfferActivity screen = Robolectric.buildActivity(RewardOfferActivity.class).setup().get();
        View store = screen.findViewById(R.id.rewards_store_recycler_view);
        TestSession.waitFor(() -> RewardOfferActivityTest.find(store, "Free Small Fries") != null);
        View reward = RewardOfferActivityTest.find(store, "Free Small Fries");
        while (!reward.hasOnClickListeners()) reward = (View) reward.getParent();
        reward.performClick();
        TestSession.waitFor(() -> RewardOfferActivityTest.dialog(screen.getSupportFragmentManager()) != null);
        View dialog = RewardOfferActivityTest.dialog(screen.getSupportFragmentManager()).requireView();
        dialog.findViewById(R.id.unlock_btn_linear_layout).performClick();
        TestSession.waitFor(() -> dialog.findViewById(R.id.layout_unlock_reward).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.button_use_in_mobile_order).performClick();

        Intent item = TestSession.waitForStarted(ItemDetailBaseActivity.class);
        ItemDetailBaseActivity page = Robolectric.buildActivity(ItemDetailBaseActivity.class, item).setup().get();
        TestSession.settle();
        assertTrue(TestSession.inSight(page.findViewById(R.id.add_button_reedem))); // a free item: its redeem button in place of add
    }
}
