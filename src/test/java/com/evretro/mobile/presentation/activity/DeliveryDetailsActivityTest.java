package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.model.customer.DigitalAccount;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.widget.EvretroTextInputLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;

/** J16: a delivery order's details screen (tips, phone) sends the delivery info, then submits the order and hands it back to the bag. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryDetailsActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void deliveryInfoThenSubmit() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        ShoppingBagCore bag = TestOrders.readyBag();
        MenuItem[] item = new MenuItem[1];
        CoreConfig.menuCoreInstance().getMenuItem(bag.getLocation(), 101, new MenuCore.MenuItemFetchCallback() {
            @Override public void onCompletionSuccess(MenuItem response) { item[0] = response; }
        });
        TestSession.waitFor(() -> item[0] != null);
        bag.addItem(new BagItem(item[0].getDefaultSalesItem(), new ArrayList<>()));
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getTotal() > 0);
        boolean[] balanceLoaded = new boolean[1]; // as the mobile pay screen loads it before
        CoreConfig.paymentCoreInstance().getDigitalAccountBalance(new CoreBaseDisposableResponseListener<DigitalAccount>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onCompletionSuccess(DigitalAccount account) { balanceLoaded[0] = true; }
            @Override public void onCompletionFailure(String message) { }
        });
        TestSession.waitFor(() -> balanceLoaded[0]);
        bag.setPaymentType(PaymentType.MOBILE_PAY);
        long orderId = bag.getCurrentShoppingBag().getOrderId(); // priced by the back end

        DeliveryAddress address = new DeliveryAddress();
        address.setAddress1("120 Main Street");
        address.setCity("Columbus");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeliveryDetailsActivity.class) // as the bag's submit opens it
                .putExtra(DeliveryDetailsActivity.DELIVERY_ADDRESS_EXTRA, address).putExtra(DeliveryDetailsActivity.PCODE_EXTRA, "1234");
        DeliveryDetailsActivity screen = Robolectric.buildActivity(DeliveryDetailsActivity.class, open).setup().get();
        TestSession.settle();
        ((EvretroTextInputLayout) screen.findViewById(R.id.delivery_details_phone_input_layout)).setText("6145550101");
        screen.findViewById(R.id.delivery_details_submit_button).performClick();

        TestSession.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Order placed = (Order) shadowOf(screen).getResultIntent().getSerializableExtra(DeliveryDetailsActivity.SUBMIT_ORDER_SUCCESS_EXTRA);
        assertEquals(orderId, placed.getOrderId());
    }
}
