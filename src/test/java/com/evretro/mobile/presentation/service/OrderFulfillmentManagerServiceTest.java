package com.evretro.mobile.presentation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.activity.LoginActivity;
import com.evretro.mobile.presentation.activity.OrderStatusActivity;
import com.evretro.mobile.presentation.model.OrderStatus;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Cancel: signing in with a placed order opens its status screen and starts the fulfillment
 * service; run as the system runs it, the service carries the screen's cancel to the back end,
 * leaves the screen in sight as it is, and stops itself once no order is left; the screen goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFulfillmentManagerServiceTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void cancelOnStatusScreenCancelsThroughTheStartedService() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestOrders.placeOrder(2); // carry-out, placed as a submit from the bag does
        CoreConfig.customerCoreInstance().logout(false, null);

        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_address_layout).findViewById(R.id.editText)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.password_layout).findViewById(R.id.editText)).setText("Demo1234!");
        TestSession.settle();
        login.findViewById(R.id.login_btn).performClick();
        Intent status = TestSession.waitForStarted(OrderStatusActivity.class);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OrderFulfillmentManagerService.class.getName(), started.getComponent().getClassName());
        ServiceController<OrderFulfillmentManagerService> service =
                Robolectric.buildService(OrderFulfillmentManagerService.class, started).create().startCommand(0, 1);

        ActivityController<OrderStatusActivity> shown = Robolectric.buildActivity(OrderStatusActivity.class, status).setup();
        OrderStatusActivity screen = shown.get();
        TestSession.settle();
        screen.findViewById(R.id.cancel_order_layout).performClick();
        TestSession.settle();
        DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("QuickPickUpCancelOrderDialog");
        ask.getDialog().findViewById(R.id.primary_dialog_button).performClick();
        TestSession.waitFor(screen::isFinishing); // a cancelled order sends the user home
        List<String> opened = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) opened.add(next.getComponent().getClassName());
        assertEquals(List.of(HomeActivity.class.getName()), opened); // the screen in sight is not started again (a start pauses it: the answer goes unheard)

        Object[] got = new Object[1];
        CoreConfig.buildOrderCore().getLatestOrderMobile(new CoreBaseResponseListener<RewardHistoryResponse>() {
            @Override public void onCompletionSuccess(RewardHistoryResponse response) { got[0] = response; }
            @Override public void onCompletionFailure(String message) { got[0] = message; }
        }, false, 10, 0);
        TestSession.waitFor(() -> got[0] != null);
        assertEquals(OrderStatus.CANCEL, ((RewardHistoryResponse) got[0]).getOrders().get(0).getStatus());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
