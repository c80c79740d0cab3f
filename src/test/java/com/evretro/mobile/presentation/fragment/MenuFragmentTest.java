package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** With a restaurant and pickup chosen on the order tab, the menu shows the back end's categories on a phone-sized screen; a category lists its items and an item opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MenuFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Lays a view out on a tall phone screen; true when it then shows the text. */
    static boolean laidOutShows(View view, String text) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return shows(view, text);
    }

    /** Taps the list's row that shows the text. */
    static boolean tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i).performClick();
        }
        return false;
    }

    @Test
    public void menuShowsCategoriesAndACategoryItsItems() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        NavOrderActivity activity = StartOrderFragmentTest.startOrder("8 River Road", "Carry-Out");
        RecyclerView categories = activity.findViewById(R.id.menu_recycler);
        View screen = activity.getWindow().getDecorView();
        TestSession.waitFor(() -> StartOrderFragmentTest.text(StartOrderFragmentTest.laidOut(screen), "Burgers") != null); // on the phone's screen
        assertTrue(categories.getHeight() > 0);
        View page = categories; // the list scrolls with the whole menu page, as the fragment expects
        while (page != null && page.getId() != R.id.scroll_container) page = page.getParent() instanceof View ? (View) page.getParent() : null;
        assertNotNull(page);

        assertTrue(tapRow(categories, "Burgers"));
        TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof MenuSubMenuFragment);
        MenuSubMenuFragment sub = (MenuSubMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_container_layout);
        TestSession.waitFor(() -> {
            laidOutShows(sub.requireView(), "Burgers"); // the pager makes its pages when laid out
            return activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MenuCategoryFragment && f.isResumed());
        });
        ViewGroup tabs = (ViewGroup) ((ViewGroup) sub.requireView().findViewById(R.id.menu_category_sliding_tabs_layout)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) assertTrue(tabs.getChildAt(i).getWidth() > 0); // every category's tab has room
        RecyclerView items = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MenuCategoryFragment && f.isResumed()).findFirst().get()
                .requireView().findViewById(R.id.menu_category_recycler);
        TestSession.waitFor(() -> laidOutShows(items, "Classic Single"));
        assertTrue(shows(items, "Veggie Stack"));
        assertTrue(shows(items, "$4.94")); // 4.49 at this restaurant's prices
        while (shadowOf(activity).getNextStartedActivity() != null) { } // screens started before the tap
        assertTrue(tapRow(items, "Classic Single"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailBaseActivity.class.getName(), detail.getComponent().getClassName());
        BagItem item = (BagItem) ((ObjectWrapperForBinder) detail.getExtras().getBinder("cart_item_extra")).getData();
        assertEquals("Classic Single", item.getSalesItem().getDisplayName());
    }

    /** A guest in Canada (the phone's region, as the start's --locale sets it) who just browses gets the chain's menu for Canada: its categories. */
    @Test
    @Config(qualifiers = "+en-rCA")
    public void guestsJustBrowseInCanadaListsTheMenu() throws Exception {
        NavOrderActivity activity = Robolectric.buildActivity(NavOrderActivity.class).setup().get();
        TestSession.settle();
        StartOrderFragmentTest.tap(StartOrderFragmentTest.laidOut(activity.getWindow().getDecorView()).findViewById(R.id.just_browse_textview));
        TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("JustBrowseDialogFragment") != null);
        TestSession.settle();
        JustBrowseDialogFragment browse = (JustBrowseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("JustBrowseDialogFragment");
        StartOrderFragmentTest.tap(browse.getDialog().findViewById(R.id.just_browse_continue_browse));
        TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof MenuFragment);
        RecyclerView categories = activity.findViewById(R.id.menu_recycler);
        TestSession.waitFor(() -> laidOutShows(categories, "Burgers"));
        assertTrue(shows(categories, "Breakfast")); // the whole chain's menu
    }

    /** The menu's up arrow with an item in the bag asks before leaving, on the dialog's own opaque panel, its buttons worded and in sight; Start new order empties the bag. */
    @Test
    public void upArrowWithItemsInTheBagAsksOnAPanel() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        ShoppingBagCore bag = TestOrders.bagWith(1);
        Intent menu = new Intent(ApplicationProvider.getApplicationContext(), NavOrderActivity.class).putExtra(NavOrderActivity.MOVE_TO_MENU_FRAGMENT, true);
        NavOrderActivity activity = Robolectric.buildActivity(NavOrderActivity.class, menu).setup().get();
        TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof MenuFragment);
        TestSession.settle();
        ArrayList<View> up = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(up, activity.getString(R.string.ada_back_button), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick(); // the toolbar's up arrow
        TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ClearBagDialogFragment.Companion.getClass().getSimpleName()) != null);
        TestSession.settle();
        Dialog dialog = ((ClearBagDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ClearBagDialogFragment.Companion.getClass().getSimpleName())).getDialog();
        TextView next = dialog.findViewById(R.id.continue_order_button);
        TextView startNew = dialog.findViewById(R.id.start_new_order_text_view);
        View panel = (View) next.getParent();
        assertTrue(TestSession.opaque(panel));
        assertEquals("Continue order", next.getText().toString());
        assertEquals("Start new order", startNew.getText().toString());
        assertTrue(TestSession.inSight(next) && TestSession.inSight(startNew));
        startNew.performClick();
        assertTrue(bag.isEmpty());
    }
}
