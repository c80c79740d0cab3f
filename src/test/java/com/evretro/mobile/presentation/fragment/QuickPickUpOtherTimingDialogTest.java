package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.presentation.activity.OrderStatusActivity;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The later-time picker of a carry-out's status: its Close closes it; Save waits for a time, then moves the pickup to it. */
@RunWith(RobolectricTestRunner.class)
public class QuickPickUpOtherTimingDialogTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void closeClosesAndSaveMovesThePickup() throws Exception {
        OrderStatusActivity status = carryOutStatus().get();
        String before = pickupTime(status);

        Dialog picker = openPicker(status);
        View close = picker.findViewById(R.id.dismiss_button);
        assertTrue(TestSession.inSight(close));
        close.performClick();
        TestSession.waitFor(() -> !picker.isShowing());

        TestSession.settle();
        Dialog again = openPicker(status);
        View save = again.findViewById(R.id.primary_dialog_button);
        assertEquals(status.getString(R.string.save), ((TextView) save).getText().toString());
        assertFalse(save.isEnabled()); // no time chosen yet
        RecyclerView times = again.findViewById(R.id.recycler_view);
        TestSession.waitFor(() -> times.getChildCount() > 2);
        TestSession.settle(); // the times asked for by the first opening arrive too, before a time is chosen
        times.getChildAt(2).performClick();
        assertTrue(save.isEnabled());
        save.performClick();
        TestSession.waitFor(() -> !before.equals(pickupTime(status)));
    }

    /** Turned (the status made again) while the picker is open, the picker that lost its times closes; opened again it lists them. */
    @Test
    public void pickerOpenWhileTurnedClosesAndOpensAgain() throws Exception {
        ActivityController<OrderStatusActivity> status = carryOutStatus();
        openPicker(status.get());
        status.recreate();
        TestSession.settle();
        assertNull(status.get().getSupportFragmentManager().findFragmentByTag("QuickPickUpOtherTimingDialog"));
        RecyclerView times = openPicker(status.get()).findViewById(R.id.recycler_view);
        TestSession.waitFor(() -> times.getChildCount() > 2);
    }

    /** Signed in, a carry-out just placed, its status screen showing (the quick pick-up status). */
    private static ActivityController<OrderStatusActivity> carryOutStatus() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestOrders.readyBag(); // the bag at the order's restaurant, as the user left it after paying there
        OrderCore core = CoreConfig.buildOrderCore();
        TestOrders.placeOrder(2); // carry-out: the quick pick-up status
        Object[] got = new Object[1];
        core.getLatestOrder(new CoreBaseResponseListener<RecentOrder>() {
            @Override public void onCompletionSuccess(RecentOrder response) { got[0] = response; }
            @Override public void onCompletionFailure(String message) { got[0] = message; }
        });
        TestSession.waitFor(() -> got[0] != null);
        Order order = core.getSubmittedOrders().get(0);
        ActivityController<OrderStatusActivity> status = Robolectric.buildActivity(OrderStatusActivity.class,
                new Intent().putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order)).setup();
        Robolectric.buildService(OrderFulfillmentManagerService.class, new Intent(status.get(), OrderFulfillmentManagerService.class)).create().startCommand(0, 1);
        TestSession.settle();
        return status;
    }

    /** The pickup time the status shows now (the status may have put a fresh fragment in place since). */
    private static String pickupTime(OrderStatusActivity status) {
        return ((TextView) status.findViewById(R.id.pick_up_time_text)).getText().toString();
    }

    /** Taps "Change pickup time" on the status and returns the picker it opens. */
    private static Dialog openPicker(OrderStatusActivity status) throws InterruptedException {
        View change = status.findViewById(R.id.change_pick_up_time_layout);
        assertTrue(TestSession.inSight(change));
        change.performClick();
        TestSession.waitFor(() -> status.getSupportFragmentManager().findFragmentByTag("QuickPickUpOtherTimingDialog") != null
                && ((DialogFragment) status.getSupportFragmentManager().findFragmentByTag("QuickPickUpOtherTimingDialog")).getDialog() != null);
        return ((DialogFragment) status.getSupportFragmentManager().findFragmentByTag("QuickPickUpOtherTimingDialog")).getDialog();
    }
}
