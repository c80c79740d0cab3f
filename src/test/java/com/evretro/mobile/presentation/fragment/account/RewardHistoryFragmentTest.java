package com.evretro.mobile.presentation.fragment.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.persistence.repository.HistoryRewardOrdersSharedPreferences;
import com.google.android.material.tabs.TabLayout;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Locale;

/** Account -> History -> Rewards lists the account's order with its total, its row opens the order's receipt made out to the account's name; a later visit shows a newer order; on the first tab a past order goes back into the bag. */
@RunWith(RobolectricTestRunner.class)
public class RewardHistoryFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void historyShowsThePlacedOrderAndItsReceipt() throws Exception {
        JsonObject order = signInWithAnOrder();
        String orderTotal = String.format(Locale.US, "$%.2f", order.get("totalAmount").getAsDouble());
        Activity activity = openHistoryRewards();
        RecyclerView recent = activity.findViewById(R.id.rvRecentItems);
        TestSession.waitFor(() -> recent.getChildCount() > 0);
        assertTrue(recent.getChildAt(0).getBottom() <= recent.getHeight()); // the order's row whole: the empty expiry lists take no room
        TextView total = recent.getChildAt(0).findViewById(R.id.total_text);
        assertEquals(orderTotal, total.getText().toString());

        recent.getChildAt(0).findViewById(R.id.view_receipt).performClick();
        TestSession.waitFor(() -> {
            LinearLayout items = activity.findViewById(R.id.order_items_table);
            return items != null && items.getChildCount() > 0;
        });
        LinearLayout items = activity.findViewById(R.id.order_items_table);
        TextView first = items.getChildAt(0).findViewById(R.id.itemName);
        assertTrue(first.getText().toString(), first.getText().toString().contains("Classic Single"));
        assertEquals(orderTotal, ((TextView) activity.findViewById(R.id.totalTextView)).getText().toString());
        assertEquals("Dana Demo", ((TextView) activity.findViewById(R.id.receipt_order_details_user_name)).getText().toString()); // the account's name
        assertFalse(activity.findViewById(R.id.order_payment_masked_method).isShown() || activity.findViewById(R.id.order_offer_name_text_view).isShown()); // no payment method, no offer: their rows are hidden
        assertFalse(activity.findViewById(R.id.receipt_unavailable_text_view).isShown()); // shown only when the receipt can't be had
    }

    @Test
    public void anOrderPlacedSinceTheLastVisitIsShown() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!"); // the class's other cases leave at most 2 orders
        openHistoryRewards();
        int before = cachedOrders();
        TestOrders.placeOrder();
        RecyclerView recent = openHistoryRewards().findViewById(R.id.rvRecentItems);
        TestSession.waitFor(() -> cachedOrders() == before + 1); // the back end has answered
        TestSession.settle();
        assertEquals(Math.min(before + 1, 3) + 1, recent.getAdapter().getItemCount()); // rows and the footer
    }

    @Test
    public void aPastOrderGoesBackIntoTheBag() throws Exception {
        TestOrders.checkIn(signInWithAnOrder()); // a pending order offers no "add to bag"
        ShoppingBagCore bag = TestOrders.readyBag(); // an empty bag at a restaurant that takes mobile orders
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AccountSectionsActivity.class)
                .putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.History);
        Activity activity = Robolectric.buildActivity(AccountSectionsActivity.class, intent).setup().get();
        RecyclerView transactions = activity.findViewById(R.id.transaction_history_recycler); // the first tab
        TestSession.waitFor(() -> transactions.getChildCount() > 0);
        transactions.getChildAt(0).performClick(); // the order's row opens with its items
        TestSession.waitFor(() -> transactions.getChildAt(0).findViewById(R.id.transactions_expanded_layout).getVisibility() == View.VISIBLE);
        TestSession.settle();
        TextView receipt = transactions.getChildAt(0).findViewById(R.id.transaction_view_receipt);
        TextView addToBag = transactions.getChildAt(0).findViewById(R.id.transaction_add_to_bag);
        assertTrue(TestSession.inSight(receipt) && TestSession.inSight(addToBag)); // the row's actions, in sight with their words
        assertEquals(activity.getString(R.string.add_to_bag), addToBag.getText().toString());
        addToBag.performClick();
        TestSession.waitFor(() -> bag.size() > 0);
        assertEquals(1011, bag.getCurrentShoppingBag().getItems().get(0).getSalesItemId());
        assertEquals(NavOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName()); // on to ordering
    }

    private static JsonObject signInWithAnOrder() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        return TestOrders.placeOrder();
    }

    private static Activity openHistoryRewards() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AccountSectionsActivity.class)
                .putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.History);
        Activity activity = Robolectric.buildActivity(AccountSectionsActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab);
        tabs.getTabAt(1).view.performClick(); // the Rewards tab

        TestSession.waitFor(() -> cachedOrders() >= 0);
        return activity;
    }

    /** The number of orders in the history the app keeps from its last answer, -1 before any. */
    private static int cachedOrders() {
        try {
            RewardHistoryResponse history = new HistoryRewardOrdersSharedPreferences().retrieveRewardHistory();
            return history == null ? -1 : history.getOrders().size();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
