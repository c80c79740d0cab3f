package com.evretro.mobile.config.feature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.activity.OrderStatusActivity;
import com.evretro.mobile.presentation.model.bag.Order;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** Back from the background, an ordering screen offers to refill the bag from the placed order and opens its status. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationLifecycleListenerTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void returnToForegroundSyncsTheBag() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestOrders.readyBag();
        returnOffersTheOrder(TestOrders.placeOrder(1));
        // the bag is refilled with the order's one item and priced
        TestSession.waitFor(() -> CoreConfig.shoppingBagCoreInstance().getCurrentShoppingBag().getTotal() > 0);
        assertEquals(101, CoreConfig.shoppingBagCoreInstance().getItems().get(0).getMenuItemId());
    }

    /** A carry-out checked in for its pickup time still counts as placed until that time (and its buffer) has passed. */
    @Test
    public void aCheckedInCarryOutCountsAsPlacedUntilItsPickupTime() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestOrders.readyBag();
        JsonObject order = TestOrders.placeOrder(2);
        // the pickup time in the restaurant's local time (UTC-5), as the bag schedules it
        TestOrders.schedule(order, LocalDateTime.now(ZoneOffset.ofHours(-5)).plusSeconds(30).withNano(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        TestOrders.checkIn(order);
        returnOffersTheOrder(order);
    }

    /** The app leaves and comes back on an ordering screen: "Let's do it" opens the placed order's status. */
    private static void returnOffersTheOrder(JsonObject placed) throws Exception {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME); // the app is in the foreground,
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP); // goes to the background ...
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME); // ... and comes back
        NavOrderActivity nav = Robolectric.buildActivity(NavOrderActivity.class).setup().get();
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSession.waitFor(nav::isFinishing);
        Intent status = shadowOf(nav).getNextStartedActivity();
        assertEquals(OrderStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(placed.get("orderId").getAsLong(), ((Order) status.getSerializableExtra("serviceOrder")).getOrderId());
    }
}
