package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21: a placed order's status screen shows its pick-up, and cancelling there cancels the order at the back end. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void statusShowsAndCancelCancels() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        long placed = TestOrders.placeOrder().get("orderId").getAsLong();
        OrderCore core = CoreConfig.buildOrderCore();
        Object[] got = new Object[2];
        core.getLatestOrder(listener(got, 0)); // the app's order sync keeps the submitted order
        TestSession.waitFor(() -> got[0] != null);
        Order order = core.getSubmittedOrders().get(0);
        assertEquals(placed, order.getOrderId());

        OrderStatusActivity screen = Robolectric.buildActivity(OrderStatusActivity.class,
                new Intent().putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order)).setup().get();
        // the screen starts the fulfillment service; run it as the system would
        Robolectric.buildService(OrderFulfillmentManagerService.class, new Intent(screen, OrderFulfillmentManagerService.class)).create().startCommand(0, 1);
        TestSession.settle();
        assertEquals(screen.getString(R.string.pickup_time, ""),
                ((TextView) screen.findViewById(R.id.pick_up_time_text)).getText().toString());

        screen.findViewById(R.id.cancel_order_layout).performClick();
        TestSession.settle();
        DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("QuickPickUpCancelOrderDialog");
        ask.getDialog().findViewById(R.id.primary_dialog_button).performClick();
        TestSession.waitFor(screen::isFinishing); // a cancelled order sends the user home
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        core.getLatestOrderMobile(listener(got, 1), false, 10, 0);
        TestSession.waitFor(() -> got[1] != null);
        assertEquals(OrderStatus.CANCEL, ((RewardHistoryResponse) got[1]).getOrders().get(0).getStatus());
    }

    private static <T> CoreBaseResponseListener<T> listener(Object[] got, int i) {
        return new CoreBaseResponseListener<T>() {
            @Override public void onCompletionSuccess(T response) { got[i] = response; }
            @Override public void onCompletionFailure(String message) { got[i] = "failed: " + message; }
        };
    }
}
