package com.evretro.mobile.config.feature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.activity.OrderStatusActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J01: back from the background, an ordering screen offers to refill the bag from the placed order and opens its status. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationLifecycleListenerTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void returnToForegroundSyncsTheBag() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestOrders.readyBag();
        TestOrders.placeOrder(1);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME); // the app is in the foreground,
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP); // goes to the background ...
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME); // ... and comes back
        NavOrderActivity nav = Robolectric.buildActivity(NavOrderActivity.class).setup().get();
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSession.waitFor(nav::isFinishing);
        assertEquals(OrderStatusActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
    }
}
