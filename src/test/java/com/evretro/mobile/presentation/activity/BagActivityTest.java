package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.presentation.fragment.StartOrderFragmentTest;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.MenuItem;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** J15: an item added to the bag shows on the bag screen with the tax and total the back end computed. */
@RunWith(RobolectricTestRunner.class)
public class BagActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void bagShowsTheBackEndsTotal() throws Exception {
        ShoppingBagCore bag = StartOrderFragmentTest.readyBag();
        MenuItem[] item = new MenuItem[1];
        CoreConfig.menuCoreInstance().getMenuItem(bag.getLocation(), 101, new MenuCore.MenuItemFetchCallback() {
            @Override public void onCompletionSuccess(MenuItem response) { item[0] = response; }
        });
        TestSession.waitFor(() -> item[0] != null);
        BagItem line = new BagItem(item[0].getDefaultSalesItem(), new ArrayList<>());
        line.setQuantity(2);
        bag.addItem(line);
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getTotal() > 0);
        float total = bag.getCurrentShoppingBag().getTotal();
        assertTrue(total > bag.getCurrentShoppingBag().getSubTotal()); // tax added by the back end

        BagActivity activity = Robolectric.buildActivity(BagActivity.class).setup().get();
        TextView shown = activity.findViewById(R.id.bag_order_total_text_view);
        TestSession.waitFor(() -> shown.getText().length() > 0);
        assertTrue(shown.getText().toString(), shown.getText().toString().contains(String.format("%.2f", total)));
        assertEquals(1, bag.getCurrentShoppingBag().getItems().size());
    }
}
