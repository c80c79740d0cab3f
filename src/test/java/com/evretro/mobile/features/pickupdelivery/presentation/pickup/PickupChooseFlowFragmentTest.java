package com.evretro.mobile.features.pickupdelivery.presentation.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evretro.backend.BackendServer;
import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.features.pickupdelivery.presentation.core.PickupDeliverySwitchingActivity;
import com.evretro.mobile.presentation.activity.BagActivity;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From the bag's switcher card the user opens the switcher, picks another pickup method and confirms; the bag takes it. */
@RunWith(RobolectricTestRunner.class)
public class PickupChooseFlowFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    /** The flag service's values: the bag offers the switcher, and this market offers pickup and delivery. */
    @BeforeClass
    public static void switcherOn() throws Exception {
        BackendServer.setFlag(RemoteConfigKeys.pickupDeliverySwitchingFromBag, "true");
        BackendServer.setFlag(RemoteConfigKeys.mobileOrderingOptions, "{\"options\":[\"PICKUP\",\"DELIVERY\"]}");
    }

    @Test
    public void otherPickupMethodIsConfirmed() throws InterruptedException {
        TestSession.signIn("demo@example.com", "Demo1234!");
        ShoppingBagCore bag = TestOrders.bagWith(1);
        assertTrue(bag.getOrderModes().size() > 1);
        OrderMode first = bag.getOrderMode();
        TestSession.waitFor(RemoteConfigValues::getPickupDeliverySwitchingFromBagFlag); // the flag client's first fetch has arrived
        BagActivity bagScreen = Robolectric.buildActivity(BagActivity.class).setup().get();
        TestSession.settle();
        TextView change = bagScreen.findViewById(R.id.intro_bold_text_view_change); // the switcher card's change button
        assertEquals("Change", change.getText().toString());
        change.performClick();
        Intent asked = shadowOf(bagScreen).getNextStartedActivityForResult().intent;
        PickupDeliverySwitchingActivity sheet = Robolectric.buildActivity(PickupDeliverySwitchingActivity.class, asked).setup().get();
        TestSession.settle();
        TabLayout tabs = sheet.findViewById(R.id.tab_layout_pickup_delivery);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getTabCount()); // pickup and delivery
        tabs.getTabAt(1).select(); // the Delivery tab
        View[] search = new View[1]; // its address search is on the page, in sight
        TestSession.waitFor(() -> {
            View window = sheet.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            return (search[0] = sheet.findViewById(R.id.text_view_search)) != null && TestSession.inSight(search[0]);
        });
        tabs.getTabAt(0).select();
        TestSession.settle();

        sheet.findViewById(R.id.bag_order_switcher_select_pickup_method).performClick();
        TestSession.waitFor(() -> {
            RecyclerView modes = sheet.findViewById(R.id.pickup_method_switcher_recycler_view);
            return modes != null && modes.getAdapter() != null && modes.getAdapter().getItemCount() > 1;
        });
        RecyclerView modes = sheet.findViewById(R.id.pickup_method_switcher_recycler_view);
        modes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        modes.layout(0, 0, 1080, 1920);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSession.waitFor(() -> sheet.findViewById(R.id.button_confirm_changes) != null
                && sheet.findViewById(R.id.button_confirm_changes).isEnabled());

        sheet.findViewById(R.id.button_confirm_changes).performClick();
        TestSession.waitFor(sheet::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertTrue(String.valueOf(bag.getOrderMode()), first.getId() != bag.getOrderMode().getId());

    }

    /** Confirm with the bag's own pickup choice unchanged only closes the switcher; the bag is not switched (no RESULT_OK). */
    @Test
    public void unchangedPickupConfirmOnlyCloses() throws InterruptedException {
        PickupDeliverySwitchingActivity sheet = openSwitcherFromBag();
        TestSession.waitFor(() -> sheet.findViewById(R.id.button_confirm_changes) != null
                && sheet.findViewById(R.id.button_confirm_changes).isEnabled());

        sheet.findViewById(R.id.button_confirm_changes).performClick();
        TestSession.waitFor(sheet::isFinishing);
        for (int i = 0; i < 10; i++) { // the site menu a further confirm step would load has had its time
            Thread.sleep(300);
            TestSession.settle();
        }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
    }

    /** Signs in with a bag of one line and opens the switcher with the bag's "Change". */
    private static PickupDeliverySwitchingActivity openSwitcherFromBag() throws InterruptedException {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestOrders.bagWith(1);
        TestSession.waitFor(RemoteConfigValues::getPickupDeliverySwitchingFromBagFlag);
        BagActivity bagScreen = Robolectric.buildActivity(BagActivity.class).setup().get();
        TestSession.settle();
        bagScreen.findViewById(R.id.intro_bold_text_view_change).performClick();
        return Robolectric.buildActivity(PickupDeliverySwitchingActivity.class, shadowOf(bagScreen).getNextStartedActivityForResult().intent).setup().get();
    }

    /** On the switcher's pickup tab, the location page lays its search field, filter button and tabs out below the map, also once the field has the focus,
     * and a restaurant found by its search is chosen with its "Order here", which the map's app bar leaves uncovered. */
    @Test
    public void searchedRestaurantIsChosenWithOrderHere() throws InterruptedException {
        PickupDeliverySwitchingActivity sheet = openSwitcherFromBag();
        TestSession.settle();
        sheet.findViewById(R.id.bag_order_switcher_select_location).performClick();
        TestSession.settle();
        sheet.findViewById(R.id.auto_complete_text_view_search).requestFocus(); // as a finger's tap on the field gives it
        TestSession.settle();
        View page = sheet.getWindow().getDecorView();
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        Rect mapBar = new Rect();
        sheet.findViewById(R.id.locationMapAppBar).getGlobalVisibleRect(mapBar);
        for (int id : new int[]{R.id.auto_complete_text_view_search, R.id.button_filter_amenities, R.id.tab_layout_locations}) {
            View view = sheet.findViewById(id);
            Rect seen = new Rect();
            assertTrue(sheet.getResources().getResourceEntryName(id), TestSession.inSight(view) && view.getGlobalVisibleRect(seen));
            assertFalse(seen + " under the map " + mapBar, Rect.intersects(seen, mapBar));
        }
        AutoCompleteTextView search = sheet.findViewById(R.id.auto_complete_text_view_search);
        search.setText("8 River Road");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View[] orderHere = new View[1];
        TestSession.waitFor(() -> {
            View window = sheet.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            return (orderHere[0] = sheet.findViewById(R.id.button_order_here)) != null && TestSession.inSight(orderHere[0]);
        });
        Rect button = new Rect();
        Rect map = new Rect();
        orderHere[0].getGlobalVisibleRect(button);
        sheet.findViewById(R.id.locationMapAppBar).getGlobalVisibleRect(map);
        assertFalse(button + " under the map " + map, Rect.intersects(button, map));

        orderHere[0].performClick();
        TestSession.waitFor(() -> sheet.findViewById(R.id.auto_complete_text_view_search) == null); // back on the pickup tab
        assertTrue(sheet.findViewById(R.id.bag_order_switcher_select_location).isShown());
    }
}
