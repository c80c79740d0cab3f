package com.evretro.mobile.presentation.widget;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** J13: the toolbar's bag (the shared view the menu's bag item shows) counts the item the item page adds. */
@RunWith(RobolectricTestRunner.class)
public class TopBagViewTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    /** Classic Single added alone from the item page's upsell: the bag count reads 1, as the bag holds. */
    @Test
    public void countReadsTheAddedItem() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestOrders.readyBag();
        TextView count = TopBagView.getInstance().findViewById(R.id.bag_count);
        MenuItem[] item = new MenuItem[1];
        CoreConfig.menuCoreInstance().getMenuItem(CoreConfig.customerCoreInstance().loadCurrentLocation(), 101, new MenuCore.MenuItemFetchCallback() {
            @Override public void onMenuItemSuccess(MenuItem menuItem) { item[0] = menuItem; }
            @Override public void onMenuItemFail(String message) { throw new AssertionError(message); }
        });
        TestSession.waitFor(() -> item[0] != null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ItemDetailBaseActivity.class); // as the menu opens it
        Bundle extras = new Bundle();
        extras.putBoolean("call_from_browse", true);
        extras.putBinder("cart_item_extra", new ObjectWrapperForBinder(new BagItem(item[0].getDefaultSalesItem(), item[0].getMenuItemId(), new ArrayList<>(), item[0].getProductImageConfiguration())));
        open.putExtras(extras);
        ItemDetailBaseActivity screen = Robolectric.buildActivity(ItemDetailBaseActivity.class, open).setup().get();
        TestSession.settle();

        screen.findViewById(R.id.add_button).performClick();
        TestSession.settle();
        DialogFragment upsell = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("active_upsell_bottom_sheet_fragment");
        TestSession.waitFor(() -> upsell.getView() != null);
        TestSession.settle();
        upsell.requireView().findViewById(R.id.active_up_sell_single_item_layout).performClick();
        TestSession.settle();
        assertEquals(1, CoreConfig.shoppingBagCoreInstance().size());
        assertEquals("1", count.getText().toString());
    }
}
