package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** With an order started, a store reward just unlocked goes to the order from the unlock dialog's "Mobile order": its item's page offers to redeem it, as the reward's own size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RewardsStoreMobileOrderTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void unlockedRewardsMobileOrderOpensItsItemToRedeem() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestOrders.readyBag(); // an order started at the nearest restaurant
        ItemDetailBaseActivity page = openUnlockedSmallFries();
        assertTrue(TestSession.inSight(page.findViewById(R.id.add_button_reedem))); // a free item: its redeem button in place of add

        page.findViewById(R.id.add_button_reedem).performClick(); // the reward's own size goes into the bag, not the menu item's default
        ShoppingBagCore bag = CoreConfig.shoppingBagCoreInstance();
        TestSession.waitFor(() -> !bag.getCurrentShoppingBag().getItems().isEmpty());
        assertEquals("Small Fries", bag.getCurrentShoppingBag().getItems().get(0).getDisplayName());
    }

    /** When the bag refuses its reward (its item removed), a tap on another line's edit opens that line. */
    @Test
    public void editInARefusedRewardBagOpensTheLine() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        ShoppingBagCore bag = TestOrders.bagWith(1); // an order started, with one line
        openUnlockedSmallFries().findViewById(R.id.add_button_reedem).performClick();
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getItems().size() == 2);
        BagActivity bagScreen = Robolectric.buildActivity(BagActivity.class).setup().get();
        line(bagScreen, "Small Fries").findViewById(R.id.bag_item_remove_button).performClick();
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getItems().size() == 1);
        TestSession.settle(); // the back end refuses the reward without its item
        line(bagScreen, bag.getCurrentShoppingBag().getItems().get(0).getDisplayName()).findViewById(R.id.bag_item_edit_button).performClick();
        TestSession.waitForStarted(ItemDetailBaseActivity.class);
    }

    /** The bag's row whose line has that name. */
    private static View line(BagActivity bagScreen, String name) throws InterruptedException {
        RecyclerView lines = bagScreen.findViewById(R.id.bag_recycler_view);
        View[] found = new View[1];
        TestSession.waitFor(() -> {
            for (int i = 0; i < lines.getChildCount() && found[0] == null; i++) {
                if (RewardOfferActivityTest.find(lines.getChildAt(i), name) != null) found[0] = lines.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Unlocks Free Small Fries in the rewards store and takes it to the order with the unlock dialog's "Mobile order": its item's page. */
    private static ItemDetailBaseActivity openUnlockedSmallFries() throws InterruptedException {
        RewardOfferActivity screen = Robolectric.buildActivity(RewardOfferActivity.class).setup().get();
        View store = screen.findViewById(R.id.rewards_store_recycler_view);
        RewardOfferActivityTest.tapRow(store, "Free Small Fries");
        TestSession.waitFor(() -> RewardOfferActivityTest.dialog(screen.getSupportFragmentManager()) != null);
        View dialog = RewardOfferActivityTest.dialog(screen.getSupportFragmentManager()).requireView();
        dialog.findViewById(R.id.unlock_btn_linear_layout).performClick();
        TestSession.waitFor(() -> dialog.findViewById(R.id.layout_unlock_reward).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.button_use_in_mobile_order).performClick();

        Intent item = TestSession.waitForStarted(ItemDetailBaseActivity.class);
        ItemDetailBaseActivity page = Robolectric.buildActivity(ItemDetailBaseActivity.class, item).setup().get();
        TestSession.settle();
        return page;
    }
}
