package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.presentation.activity.ChangeLocationActivity;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;


/** On the order screen the user picks a restaurant from the restaurant list and a pickup method, and start order leaves for the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartOrderFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void restaurantAndPickupLeadToTheMenu() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        NavOrderActivity order = startOrder("8 River Road", "Carry-Out");
        Fragment next = order.getSupportFragmentManager().findFragmentById(R.id.home_container_layout);
        assertTrue(String.valueOf(next), next instanceof MenuFragment);
        assertEquals("1002", CoreConfig.shoppingBagCoreInstance().getLocation().getId());
        assertEquals(2, CoreConfig.shoppingBagCoreInstance().getOrderMode().getId()); // carry-out
    }

    /** In Canada: with a line in the bag, "Order here" at the Toronto restaurant prompts for the mode with the back end's status for it, and Dine-In, which the prompt shows open there from the restaurant's hours before that status, still reads open. */
    @Test
    @Config(qualifiers = "+en-rCA")
    public void canadianChooserKeepsDineInWithTheRestaurantsStatus() throws Exception {
        TestSession.signIn("canada@example.com", "Canada1234!");
        ShoppingBagCore bag = TestOrders.bagWith(1, TestOrders.readyBag(TestOrders.nearestRestaurant(43.65, -79.39)));
        ChangeLocationActivity locations = Robolectric.buildActivity(ChangeLocationActivity.class).setup().get(); // the menu's change of restaurant
        TestSession.settle();
        EditText search = locations.findViewById(R.id.search_view);
        search.setText("Toronto");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View[] orderHere = new View[1];
        TestSession.waitFor(() -> (orderHere[0] = text(laidOut(locations.getWindow().getDecorView()), "Order here")) != null);
        tap(orderHere[0]);
        Fragment page = locations.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StartOrderCAFragment).findFirst().get();
        TestSession.waitFor(() -> page.getChildFragmentManager().findFragmentByTag(PickUpMethodFragment.FRAGMENT_TAG) != null);
        OrderMode dineIn = bag.getOrderModes().stream().filter(m -> m.getId() == OrderMode.DINE_IN_ID).findFirst().get();
        TestSession.waitFor(() -> dineIn.getOrderModeStatusString() != null); // the restaurant's status has come
        TestSession.settle();
        Fragment methods = page.getChildFragmentManager().findFragmentByTag(PickUpMethodFragment.FRAGMENT_TAG);
        View row = text(laidOut(methods.requireView().findViewById(R.id.pickup_method_recycler_view)), "Dine-In");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        assertNotNull(text(row, "Open"));
    }

    /**
     * The way into an order as a signed-in user taps it on a phone-sized screen: the order tab, "Select a location",
     * a search in the restaurant list, "Order here" on the restaurant at that address, the pickup method, start order
     * and the privacy notice. Returns the order screen once it shows the menu.
     */
    static NavOrderActivity startOrder(String address, String pickup) throws Exception {
        ShoppingBagCore bag = CoreConfig.shoppingBagCoreInstance();
        NavOrderActivity order = Robolectric.buildActivity(NavOrderActivity.class).setup().get();
        TestSession.settle();
        Fragment tabs = order.getSupportFragmentManager().findFragmentById(R.id.home_container_layout);
        assertTrue(String.valueOf(tabs), tabs instanceof GetYourEvretroFragment); // pickup and delivery tabs
        Fragment start = order.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StartOrderFragment).findFirst().get(); // the pickup tab's page
        assertFalse(bag.isReadyToStart());

        tap(text(laidOut(order.getWindow().getDecorView()), "Select a location"));
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(ChangeLocationActivity.class.getName(), pick.intent.getComponent().getClassName());
        ChangeLocationActivity locations = Robolectric.buildActivity(ChangeLocationActivity.class, pick.intent).setup().get();
        TestSession.settle();
        EditText search = locations.findViewById(R.id.search_view);
        search.setText("Columbus");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        View[] row = new View[1];
        TestSession.waitFor(() -> (row[0] = text(laidOut(locations.getWindow().getDecorView()), address)) != null);
        while (!(row[0].getParent() instanceof RecyclerView)) row[0] = (View) row[0].getParent();
        View orderHere = text(row[0], "Order here");
        assertTrue(TestSession.inSight(orderHere)); // the list has room for its rows on the phone's screen
        tap(orderHere);
        TestSession.waitFor(locations::isFinishing);
        shadowOf(order).receiveResult(pick.intent, shadowOf(locations).getResultCode(), shadowOf(locations).getResultIntent());
        TestSession.settle();

        tap(laidOut(start.requireView()).findViewById(R.id.tv_pickup_method)); // the pickup method row
        TestSession.waitFor(() -> start.getChildFragmentManager().findFragmentByTag(PickUpMethodFragment.FRAGMENT_TAG) != null);
        Fragment methods = start.getChildFragmentManager().findFragmentByTag(PickUpMethodFragment.FRAGMENT_TAG);
        TestSession.waitFor(() -> text(laidOut(methods.requireView().findViewById(R.id.pickup_method_recycler_view)), pickup) != null);
        tap(text(methods.requireView().findViewById(R.id.pickup_method_recycler_view), pickup));
        TestSession.waitFor(bag::isReadyToStart);

        TestSession.settle();
        tap(start.requireView().findViewById(R.id.button_start_order));
        TestSession.waitFor(() -> order.getSupportFragmentManager().findFragmentByTag(ShowCCPAComplianceDialogFragment.Companion.getFRAGMENT_TAG()) != null);
        TestSession.settle();
        ShowCCPAComplianceDialogFragment notice = (ShowCCPAComplianceDialogFragment)
                order.getSupportFragmentManager().findFragmentByTag(ShowCCPAComplianceDialogFragment.Companion.getFRAGMENT_TAG());
        tap(notice.getDialog().findViewById(R.id.startOrderButton));
        TestSession.waitFor(() -> order.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof MenuFragment);
        return order;
    }

    /** Lays a view out on the phone's screen (1080 x 1920 px), as the window does. */
    static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** The shown text view with that text (whole or part) that has room on screen, or null. */
    static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.getHeight() > 0) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger's tap: the view, or the nearest parent that takes clicks. */
    static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        assertTrue(String.valueOf(view), target.isClickable());
        target.performClick();
        TestSession.settle();
    }
}
