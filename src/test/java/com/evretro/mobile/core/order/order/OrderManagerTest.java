package com.evretro.mobile.core.order.order;

import static org.junit.Assert.assertEquals;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.RecentOrder;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21: the submitted order comes back as the latest order and cancelling it cancels it at the back end. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void latestOrderIsCancelled() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        long placed = TestOrders.placeOrder().get("orderId").getAsLong();
        OrderCore core = CoreConfig.buildOrderCore();
        Object[] got = new Object[3];
        core.getLatestOrder(listener(got, 0));
        TestSession.waitFor(() -> got[0] != null);
        assertEquals(placed, ((RecentOrder) got[0]).getOrderId());

        core.cancelOrder(Order.fromRecentOrder((RecentOrder) got[0]), listener(got, 1));
        TestSession.waitFor(() -> got[1] != null);
        core.getLatestOrderMobile(listener(got, 2), false, 10, 0);
        TestSession.waitFor(() -> got[2] != null);
        assertEquals(OrderStatus.CANCEL, ((RewardHistoryResponse) got[2]).getOrders().get(0).getStatus());
    }

    private static <T> CoreBaseResponseListener<T> listener(Object[] got, int i) {
        return new CoreBaseResponseListener<T>() {
            @Override public void onCompletionSuccess(T response) { got[i] = response; }
            @Override public void onCompletionFailure(String message) { got[i] = "failed: " + message; }
        };
    }
}
