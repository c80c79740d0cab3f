/*
 * Opens DeliveryDetailsActivity directly with the extras the bag would give it, after building a
 * priced bag for a signed-in customer. The first test fills in the phone, submits, and checks that
 * the screen finishes with RESULT_OK and returns an Order whose id matches the bag's. The second
 * types a phone number one digit at a time and checks that its digits survive formatting.
 */
package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.widget.EvretroTextInputLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A delivery order's details screen (tips, phone) sends the delivery info, then submits the order and hands it back to the bag. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryDetailsActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void deliveryInfoThenSubmit() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        ShoppingBagCore bag = TestOrders.bagWith(1);
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getTotal() > 0);
        TestOrders.loadBalance(); // as the mobile pay screen loads it before
        bag.setPaymentType(PaymentType.MOBILE_PAY);
        // Read before submitting so the returned order can be matched to this bag by id.
        long orderId = bag.getCurrentShoppingBag().getOrderId(); // priced by the back end

        // Only the first address line and the city are set; the address reaches the screen as an
        // intent extra.
        DeliveryAddress address = new DeliveryAddress();
        address.setAddress1("120 Main Street");
        address.setCity("Columbus");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeliveryDetailsActivity.class) // as the bag's submit opens it
                .putExtra(DeliveryDetailsActivity.DELIVERY_ADDRESS_EXTRA, address).putExtra(DeliveryDetailsActivity.PCODE_EXTRA, "1234");
        DeliveryDetailsActivity screen = Robolectric.buildActivity(DeliveryDetailsActivity.class, open).setup().get();
        TestSession.settle();
        ((EvretroTextInputLayout) screen.findViewById(R.id.delivery_details_phone_input_layout)).setText("6145550101");
        screen.findViewById(R.id.delivery_details_submit_button).performClick();

        // Submitting goes through the back end, so the test polls until the activity finishes
        // instead of checking right after the click.
        TestSession.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Order placed = (Order) shadowOf(screen).getResultIntent().getSerializableExtra(DeliveryDetailsActivity.SUBMIT_ORDER_SUCCESS_EXTRA);
        assertEquals(orderId, placed.getOrderId());
    }

    /** A phone number typed key by key with the country code 1 in front keeps its own area code. */
    @Test
    public void phoneTypedWithCountryCodeKeepsItsAreaCode() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestOrders.bagWith(1);
        DeliveryAddress address = new DeliveryAddress();
        address.setAddress1("120 Main Street");
        address.setCity("Columbus");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeliveryDetailsActivity.class)
                .putExtra(DeliveryDetailsActivity.DELIVERY_ADDRESS_EXTRA, address).putExtra(DeliveryDetailsActivity.PCODE_EXTRA, "1234");
        DeliveryDetailsActivity screen = Robolectric.buildActivity(DeliveryDetailsActivity.class, open).setup().get();
        TestSession.settle();
        EvretroTextInputLayout phone = screen.findViewById(R.id.delivery_details_phone_input_layout);
        // Each digit is appended to the field's Editable separately, so any text watcher runs
        // after every key, as it would during typing, rather than once for the whole string.
        for (char key : "16145550101".toCharArray()) {
            phone.getText().append(String.valueOf(key));
        }
        String typed = phone.getText().toString();
        // normalizeNumber keeps only the dialable characters, so formatting such as "+1 (614)
        // 555-0101" becomes "+16145550101", which ends with the expected ten digits; a number
        // whose area code had shifted would not. The typed text serves as the failure message.
        assertTrue(typed, PhoneNumberUtils.normalizeNumber(typed).endsWith("6145550101"));
    }
}
