package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.model.customer.DigitalAccount;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.presentation.model.PaymentDialogOption;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.MenuItem;

import io.reactivex.disposables.Disposable;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** J15: an item added to the bag shows on the bag screen with the tax and total the back end computed. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the bag is shown before an order is submitted
public class BagActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    /** A ready bag holding two of one menu item. */
    private static ShoppingBagCore bagWithTwo() throws Exception {
        ShoppingBagCore bag = TestOrders.readyBag();
        MenuItem[] item = new MenuItem[1];
        CoreConfig.menuCoreInstance().getMenuItem(bag.getLocation(), 101, new MenuCore.MenuItemFetchCallback() {
            @Override public void onCompletionSuccess(MenuItem response) { item[0] = response; }
        });
        TestSession.waitFor(() -> item[0] != null);
        BagItem line = new BagItem(item[0].getDefaultSalesItem(), new ArrayList<>());
        line.setQuantity(2);
        bag.addItem(line);
        return bag;
    }

    @Test
    public void bagShowsTheBackEndsTotal() throws Exception {
        ShoppingBagCore bag = bagWithTwo();
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getTotal() > 0);
        float total = bag.getCurrentShoppingBag().getTotal();
        assertTrue(total > bag.getCurrentShoppingBag().getSubTotal()); // tax added by the back end

        BagActivity activity = Robolectric.buildActivity(BagActivity.class).setup().get();
        TextView shown = activity.findViewById(R.id.bag_order_total_text_view);
        TestSession.waitFor(() -> shown.getText().length() > 0);
        assertTrue(shown.getText().toString(), shown.getText().toString().contains(String.format("%.2f", total)));
        assertEquals(1, bag.getCurrentShoppingBag().getItems().size());
    }

    /** J16: checking out from the bag with the account's balance and its passcode submits the order and opens its status. */
    @Test
    public void payWithAccountBalanceSubmitsTheOrder() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        ShoppingBagCore bag = bagWithTwo();
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getTotal() > 0);
        boolean[] balanceLoaded = new boolean[1]; // as the mobile pay screen loads it before
        CoreConfig.paymentCoreInstance().getDigitalAccountBalance(new CoreBaseDisposableResponseListener<DigitalAccount>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onCompletionSuccess(DigitalAccount account) { balanceLoaded[0] = true; }
            @Override public void onCompletionFailure(String message) { }
        });
        TestSession.waitFor(() -> balanceLoaded[0]);
        BagActivity activity = Robolectric.buildActivity(BagActivity.class).setup().get();
        TextView shown = activity.findViewById(R.id.bag_order_total_text_view);
        TestSession.waitFor(() -> shown.getText().length() > 0);

        activity.findViewById(R.id.bag_payment_layout).performClick();
        TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("payment_dialog") != null);
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("payment_dialog");
        ListView options = ((AlertDialog) chooser.getDialog()).getListView();
        String balance = PaymentDialogOption.DigitalAccount.getFullDescription(activity);
        int row = 0;
        while (!options.getItemAtPosition(row).equals(balance)) row++;
        options.performItemClick(null, row, row);
        assertEquals(PaymentType.MOBILE_PAY, bag.getCurrentShoppingBag().getPaymentType());

        TestSession.settle();
        activity.findViewById(R.id.bag_submit_button).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PasscodeEntryActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("pcode", "1234"));
        TestSession.waitFor(activity::isFinishing);
        assertEquals(OrderStatusActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
