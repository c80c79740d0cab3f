package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.presentation.model.PaymentDialogOption;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;


import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The bag screen: its total, editing its lines, and checking out with the balance or a card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the bag is shown before an order is submitted
public class BagActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void bagShowsTheBackEndsTotal() throws Exception {
        CoreConfig.customerCoreInstance().logout(false, null); // a guest: an earlier class's session is unknown to this back end
        ShoppingBagCore bag = TestOrders.bagWith(2);
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getTotal() > 0);
        float total = bag.getCurrentShoppingBag().getTotal();
        assertTrue(total > bag.getCurrentShoppingBag().getSubTotal()); // tax added by the back end

        BagActivity activity = Robolectric.buildActivity(BagActivity.class).setup().get();
        TextView shown = activity.findViewById(R.id.bag_order_total_text_view);
        TestSession.waitFor(() -> shown.getText().length() > 0);
        assertTrue(shown.getText().toString(), shown.getText().toString().contains(String.format("%.2f", total)));
        assertEquals(1, bag.getCurrentShoppingBag().getItems().size());
        assertEquals(activity.getString(R.string.bag_title), // the bag's own toolbar, with its title
                ((TextView) activity.findViewById(R.id.evretro_toolbar_title_title)).getText().toString());
    }

    /** A pickup method the restaurant does not list (dine-in at 8 River Road, chosen as the bag's chooser takes it) is refused by the back end, and the bag shows its refusal. */
    @Test
    public void dineInWhereTheRestaurantHasNoneIsRefused() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        ShoppingBagCore bag = TestOrders.bagWith(1);
        for (OrderMode mode : bag.getOrderModes()) if (mode.getId() == 1) bag.setOrderMode(mode); // restaurant 1002 lists drive-thru and carry-out
        Robolectric.buildActivity(BagActivity.class).setup();
        TestSession.waitFor(() -> refusal("does not take orders for this pickup method") != null);
        assertEquals(0f, bag.getCurrentShoppingBag().getTotal(), 0f);
    }

    /** A guest sets a line from two to one from the bag (re-priced by the back end), then removes it; the empty bag's "Add food" closes the bag. */
    @Test
    public void guestChangesQuantityThenRemovesTheLine() throws Exception {
        CoreConfig.customerCoreInstance().logout(false, null);
        ShoppingBagCore bag = TestOrders.bagWith(2);
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getSubTotal() > 0);
        float two = bag.getCurrentShoppingBag().getSubTotal();
        BagActivity activity = Robolectric.buildActivity(BagActivity.class).setup().get();
        TextView shown = activity.findViewById(R.id.bag_order_total_text_view);
        TestSession.waitFor(() -> shown.getText().length() > 0);

        line(activity, R.id.bag_item_qty_value_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // "1"
        TestSession.waitFor(() -> Math.abs(bag.getCurrentShoppingBag().getSubTotal() * 2 - two) < 0.01);
        assertEquals(1, bag.getCurrentShoppingBag().getItems().get(0).getQuantity());

        TestSession.settle();
        line(activity, R.id.bag_item_remove_button).performClick();
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getItems().isEmpty());
        TextView addFood = activity.findViewById(R.id.bag_empty_add_food_button); // the emptied bag says so
        TestSession.waitFor(() -> TestSession.inSight(addFood));
        assertEquals(activity.getString(R.string.bag_empty_add_food), addFood.getText().toString());
        addFood.performClick(); // the empty bag's "Add food" closes the bag, back to the menu below it
        assertTrue(activity.isFinishing());
    }

    /** The view of the bag's first line, scrolled into sight on the phone's screen. */
    private static View line(BagActivity activity, int id) throws InterruptedException {
        RecyclerView lines = activity.findViewById(R.id.bag_recycler_view);
        View[] found = new View[1];
        TestSession.waitFor(() -> {
            for (int i = 0; i < lines.getChildCount() && found[0] == null; i++) found[0] = lines.getChildAt(i).findViewById(id);
            return found[0] != null && found[0].isEnabled() && TestSession.inSight(found[0]);
        });
        return found[0];
    }

    /** The row of the bag's pickup-time list with that text, once the list shows it in sight. */
    private static View pickupTime(BagActivity activity, String text) throws InterruptedException {
        RecyclerView times = activity.findViewById(R.id.pickuptime_recycler_view);
        assertEquals(R.id.pickup_layout, ((View) times.getParent()).getId()); // shown and hidden with the pickup-time cell
        View[] found = new View[1];
        TestSession.waitFor(() -> {
            for (int i = 0; i < times.getChildCount() && found[0] == null; i++) {
                TextView row = times.getChildAt(i).findViewById(R.id.pickuptimevalue);
                if (text.contentEquals(row.getText())) found[0] = row;
            }
            return found[0] != null && TestSession.inSight(found[0]);
        });
        return found[0];
    }

    /** Checking out an ASAP carry-out from the bag with the account's balance: a wrong passcode is refused, the right one submits the order and opens its status. */
    @Test
    public void payWithAccountBalanceSubmitsTheOrder() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        ShoppingBagCore bag = TestOrders.bagWith(2);
        for (OrderMode mode : bag.getOrderModes()) if (mode.getId() == 2) bag.setOrderMode(mode); // carry-out: the bag asks for a pickup time
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getTotal() > 0);
        BagActivity activity = Robolectric.buildActivity(BagActivity.class).setup().get();
        TextView shown = activity.findViewById(R.id.bag_order_total_text_view);
        TestSession.waitFor(() -> shown.getText().length() > 0);

        choosePayment(activity, PaymentDialogOption.DigitalAccount); // the chooser loads the balance itself
        assertEquals(PaymentType.MOBILE_PAY, bag.getCurrentShoppingBag().getPaymentType());
        TestSession.settle();
        pickupTime(activity, "Asap").performClick(); // the ASAP row is among the list's rows (not scrolled away) and enables the submit button
        assertTrue(activity.findViewById(R.id.bag_submit_button).isEnabled());

        for (String passcode : new String[]{"9999", "1234"}) { // a wrong passcode is refused with the back end's message, then the right one pays
            TestSession.settle();
            Thread.sleep(1000); // the submit button's double-tap guard reads the wall clock
            activity.findViewById(R.id.bag_submit_button).performClick();
            Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(PasscodeEntryActivity.class.getName(), asked.getComponent().getClassName());
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("pcode", passcode));
            TestSession.waitFor(() -> activity.isFinishing() || refusal(WRONG_PASSCODE) != null);
            if (passcode.equals("9999")) refusal(WRONG_PASSCODE).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(activity.isFinishing());
        assertEquals(OrderStatusActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Paying with the account's stored card: the card is declined, the user is told so, and no order is placed. */
    @Test
    public void storedCardDeclinedPlacesNoOrder() throws Exception {
        TestSession.signIn("card@example.com", "Card1234!");
        ShoppingBagCore bag = TestOrders.bagWith(2);
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getTotal() > 0);
        BagActivity activity = Robolectric.buildActivity(BagActivity.class).setup().get();
        TextView shown = activity.findViewById(R.id.bag_order_total_text_view);
        TestSession.waitFor(() -> shown.getText().length() > 0);

        choosePayment(activity, PaymentDialogOption.SavedCard);
        assertEquals(PaymentType.STORED_CC, bag.getCurrentShoppingBag().getPaymentType());
        TestSession.settle();
        activity.findViewById(R.id.bag_submit_button).performClick();
        TestSession.waitFor(() -> activity.isFinishing() || refusal("card was declined") != null);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, bag.getCurrentShoppingBag().getItems().size());
    }

    /** Taps the bag's payment row and picks the option from the payment chooser. */
    private static void choosePayment(BagActivity activity, PaymentDialogOption option) throws InterruptedException {
        activity.findViewById(R.id.bag_payment_layout).performClick();
        TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("payment_dialog") != null);
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("payment_dialog");
        ListView options = ((AlertDialog) chooser.getDialog()).getListView();
        String text = option.getFullDescription(activity);
        int row = 0;
        while (!options.getItemAtPosition(row).equals(text)) row++;
        options.performItemClick(null, row, row);
    }

    private static final String WRONG_PASSCODE = "passcode you entered is incorrect";

    /** The error dialog whose message holds the text, while it shows. */
    private static AlertDialog refusal(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return message != null && message.getText().toString().contains(text) ? (AlertDialog) d : null;
    }
}
