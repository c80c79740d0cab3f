package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21: a dine-in order's status and, after check-in, its summary show the dine-in rows only, none of drive-thru, curbside or delivery. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusDineInRowsTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void dineInStatusAndSummaryShowNoOtherModesRows() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        OrderCore core = CoreConfig.buildOrderCore();
        TestOrders.placeOrder(1); // dine-in
        Object[] got = new Object[1];
        core.getLatestOrder(new CoreBaseResponseListener<RecentOrder>() {
            @Override public void onCompletionSuccess(RecentOrder response) { got[0] = response; }
            @Override public void onCompletionFailure(String message) { got[0] = message; }
        });
        TestSession.waitFor(() -> got[0] != null);
        Order order = core.getSubmittedOrders().get(0);
        OrderStatusActivity status = Robolectric.buildActivity(OrderStatusActivity.class,
                new Intent().putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order)).setup().get();
        Robolectric.buildService(OrderFulfillmentManagerService.class, new Intent(status, OrderFulfillmentManagerService.class)).create().startCommand(0, 1);
        TestSession.settle();

        assertTrue(status.findViewById(R.id.order_status_step_one_cta_button).isShown()); // "Make my order"
        for (int driveThruOrCurbside : new int[]{R.id.order_total_value, R.id.mobile_order_name,
                R.id.order_status_drive_thru_location_address_text_view_old, R.id.order_status_step_one_location_hours_text_view_curbside,
                R.id.curbside_end_time_text}) {
            assertFalse(status.getResources().getResourceEntryName(driveThruOrCurbside), status.findViewById(driveThruOrCurbside).isShown());
        }

        status.findViewById(R.id.order_status_step_one_cta_button).performClick(); // checked in: the service reopens the status, which goes on to the summary
        TestSession.waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);
        OrderStatusActivity checkedIn = Robolectric.buildActivity(OrderStatusActivity.class, shadowOf(status).getNextStartedActivity()).setup().get();
        Intent[] toSummary = new Intent[1];
        TestSession.waitFor(() -> {
            Intent next = shadowOf(checkedIn).getNextStartedActivity();
            if (next != null && OrderSummaryActivity.class.getName().equals(next.getComponent().getClassName())) toSummary[0] = next;
            return toSummary[0] != null;
        });
        OrderSummaryActivity summary = Robolectric.buildActivity(OrderSummaryActivity.class, toSummary[0]).setup().get();
        TestSession.settle();
        assertEquals(summary.getString(R.string.step_2_description_inside),
                ((android.widget.TextView) summary.findViewById(R.id.order_summary_description_text_view)).getText().toString());
        assertTrue(summary.findViewById(R.id.order_summary_description_text_view).isShown());
        for (int otherMode : new int[]{R.id.order_summary_delivery_status_button, R.id.order_summary_delivery_address,
                R.id.order_summary_delivery_order_total, R.id.order_summary_title_text_view_curbside}) {
            assertFalse(summary.getResources().getResourceEntryName(otherMode), summary.findViewById(otherMode).isShown());
        }
    }
}
