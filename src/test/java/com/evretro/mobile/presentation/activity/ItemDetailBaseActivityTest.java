package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.component.stepper.NumericStepper;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.evretro.mobile.model.recommendations.RecommendationItem;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.Disclaimer;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.fragment.ActiveUpSellBottomSheetFragment;
import com.evretro.mobile.presentation.widget.ConfigurableItemListDialogFragment;
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder;
import com.evretro.mobile.presentation.widget.TopBagView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;


/** The item screen as the menu opens it: view, customise, upsell, add alone or as a combo. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailBaseActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    /** The item opens with its name, price and calories in sight; add offers the combo upsell, and the item alone lands in the bag, which the toolbar's bag counts. */
    @Test @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the start's phone
    public void itemShowsAndGoesToBag() throws Exception {
        ItemDetailBaseActivity screen = openItem();
        assertEquals("Classic Single", ((TextView) screen.findViewById(R.id.item_detail_name_text_view)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.item_price_text_view)).getText().toString().contains("4.94"));
        TestSession.waitFor(() -> ((TextView) screen.findViewById(R.id.item_calories_text_view)).getText().toString().contains("570"));
        View page = screen.findViewById(R.id.nested_scroll_view_main);
        for (int id : new int[] {R.id.item_detail_name_text_view, R.id.item_calories_text_view, R.id.item_price_text_view}) {
            assertTrue(TestSession.inSight(screen.findViewById(id)) && page.getScrollY() == 0); // in sight as the page opens, no scrolling
        }
        assertFalse(screen.findViewById(R.id.reward_offer_type_title).isShown()); // no offer: the offer's texts stay hidden with their container
        NumericStepper quantity = screen.findViewById(R.id.add_quantity_numeric_stepper);
        quantity.findViewById(R.id.stepper_leftButton).performClick();
        assertEquals(1, quantity.getSelectedValue()); // an item can't be taken below one

        DialogFragment upsell = tapAdd(screen);
        upsell.requireView().findViewById(R.id.active_up_sell_single_item_layout).performClick();
        TestSession.settle();
        List<BagItem> lines = CoreConfig.shoppingBagCoreInstance().getCurrentShoppingBag().getItems();
        assertEquals(1, lines.size());
        assertEquals(1011, lines.get(0).getSalesItem().getSalesItemId());
        TestSession.waitFor(() -> "1".equals(((TextView) TopBagView.getInstance().findViewById(R.id.bag_count)).getText().toString())); // the toolbar's bag counts it
    }

    /** "make it a combo" from the upsell builds the combo; LARGE takes the large side and drink. */
    @Test
    public void comboGoesToBag() throws Exception {
        ComboSummaryActivity page = openCombo(openItem());
        View sizes = page.findViewById(R.id.size_dropdown); // the size button scrolls with the page into sight
        View decor = page.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        while (sizes.getParent() instanceof View && ((View) sizes.getParent()).getId() != R.id.nested_scroll_view_main) sizes = (View) sizes.getParent();
        assertTrue(sizes.getParent() instanceof View);
        assertTrue(TestSession.inSight(page.findViewById(R.id.size_dropdown)));
        page.findViewById(R.id.size_dropdown).performClick();
        row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvCategory), R.id.combo_size_name, "LARGE").performClick();
        RecyclerView parts = page.findViewById(R.id.combo_summary_recycler);
        TestSession.waitFor(() -> find(parts, R.id.combo_summary_item_title_text_view, "Large Fries") != null
                && find(parts, R.id.combo_summary_item_title_text_view, "Large Cola") != null);
        page.findViewById(R.id.add_button).performClick();
        TestSession.settle();
        List<BagItem> lines = CoreConfig.shoppingBagCoreInstance().getCurrentShoppingBag().getItems();
        assertEquals(1, lines.size());
        assertEquals(3, lines.get(0).getBagItems().size());
    }

    /** A combo's side opens its swap page (the list of sides in the page's own layout) with one add button; Side Salad chosen there takes the side's place in the combo. */
    @Test
    public void comboSideSwaps() throws Exception {
        ComboSummaryActivity page = openCombo(openItem());
        RecyclerView parts = page.findViewById(R.id.combo_summary_recycler);
        row(parts, R.id.combo_summary_item_title_text_view, "Medium Fries").performClick();
        Intent swap = shadowOf(page).getNextStartedActivityForResult().intent;
        ItemDetailBaseActivity side = Robolectric.buildActivity(ItemDetailBaseActivity.class, swap).setup().get();
        TestSession.settle();
        row(side.findViewById(R.id.swap_item_recycler), R.id.style_selector_item_name_view, "Side Salad").performClick();
        TestSession.settle();
        assertFalse(side.findViewById(R.id.add_button).isShown()); // the item's own add button stays hidden with its container
        assertTrue(TestSession.inSight(side.findViewById(R.id.add_button_save)));
        side.findViewById(R.id.add_button_save).performClick();
        TestSession.settle();
        assertTrue(side.isFinishing());
        shadowOf(page).receiveResult(swap, shadowOf(side).getResultCode(), shadowOf(side).getResultIntent());
        TestSession.waitFor(() -> find(parts, R.id.combo_summary_item_title_text_view, "Side Salad") != null);
    }

    /** Adding an extra from the item screen re-prices the item by that extra's price at the restaurant (4.94 + 1.32 bacon), which its row shows as added;
     * "your changes" reset then opens its dialog on an opaque panel, its button with its word, which takes the item back to its defaults (570 Cal, 4.94). */
    @Test
    public void extraRepricesTheItem() throws Exception {
        ItemDetailBaseActivity screen = openItem();
        TextView price = screen.findViewById(R.id.item_price_text_view);
        TestSession.waitFor(() -> price.getText().toString().contains("4.94"));
        row(screen.findViewById(R.id.add_extra_recycler), R.id.item_name_text_view, "Bacon").performClick();
        TestSession.waitFor(() -> price.getText().toString().contains("6.26"));
        TextView extra = row(screen.findViewById(R.id.add_extra_recycler), R.id.item_name_text_view, "Bacon").findViewById(R.id.item_price_text_view);
        assertEquals("+$1.32", extra.getText().toString()); // the extra's price as added
        DialogFragment upsell = tapAdd(screen);
        TextView single = upsell.requireView().findViewById(R.id.active_up_sell_single_item_price_text);
        assertEquals("$6.26", single.getText().toString()); // the upsell's single item as customised
        upsell.requireView().findViewById(R.id.active_up_sell_close_button).performClick(); // the sheet's close, back to the item
        TestSession.settle();
        TextView calories = screen.findViewById(R.id.item_calories_text_view);
        screen.findViewById(R.id.your_changes_reset).performClick();
        TestSession.settle();
        DialogFragment reset = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("favorite_dialog");
        TextView button = reset.getDialog().findViewById(R.id.dialog_button);
        View panel = (View) button.getParent();
        assertTrue(TestSession.opaque(panel));
        assertEquals(screen.getString(R.string.reset_your_changes), button.getText().toString());
        assertTrue(TestSession.inSight(button));
        button.performClick();
        TestSession.waitFor(() -> calories.getText().toString().contains("570") && price.getText().toString().contains("4.94"));
    }

    /** Removing a default topping (lettuce) lists it under "your changes" and drops its calories; its mark there puts it back; removed again, the bag line has it removed. */
    @Test
    public void removedToppingGoesToBag() throws Exception {
        ItemDetailBaseActivity screen = openItem();
        TextView calories = screen.findViewById(R.id.item_calories_text_view);
        View changes = screen.findViewById(R.id.your_changes_constraint_layout);
        row(screen.findViewById(R.id.whats_on_it_recycler), R.id.modifier_text_view, "Lettuce").findViewById(R.id.remove_basic_button).performClick();
        TestSession.waitFor(() -> calories.getText().toString().contains("565")); // 570 - 5
        assertEquals(View.VISIBLE, changes.getVisibility());
        row(screen.findViewById(R.id.your_changes_recycler_view), R.id.your_change_name, "No Lettuce").findViewById(R.id.your_change_remove).performClick();
        TestSession.waitFor(() -> calories.getText().toString().contains("570"));
        assertEquals(View.GONE, changes.getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.item_price_text_view)).getText().toString().contains("4.94"));

        TestSession.settle();
        row(screen.findViewById(R.id.whats_on_it_recycler), R.id.modifier_text_view, "Lettuce").findViewById(R.id.remove_basic_button).performClick();
        tapAdd(screen).requireView().findViewById(R.id.active_up_sell_single_item_layout).performClick();
        TestSession.settle();
        BagItem line = CoreConfig.shoppingBagCoreInstance().getCurrentShoppingBag().getItems().get(0);
        assertEquals(2, line.getModifiers().stream().filter(m -> m.getId() == 11).findFirst().get().getAction().getId());
    }

    /** "Make it a combo" and the upsell's single choice hold their words at a finger's height; the row opens the upsell, whose single choice adds Classic Single alone. */
    @Test
    public void upsellSingleChoiceAddsTheItem() throws Exception {
        ItemDetailBaseActivity screen = openItem();
        View makeCombo = screen.findViewById(R.id.make_it_a_combo_layout);
        assertTrue(fingerSized(makeCombo));
        makeCombo.performClick();
        TestSession.settle();
        DialogFragment upsell = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("active_upsell_bottom_sheet_fragment");
        TestSession.waitFor(() -> upsell.getView() != null);
        TestSession.settle();
        View single = upsell.requireView().findViewById(R.id.active_up_sell_single_item_layout);
        assertEquals(screen.getString(R.string.active_upsell_single_item), // the choice's name stands inside it
                ((TextView) single.findViewById(R.id.active_up_sell_single_item_name)).getText().toString());
        assertTrue(fingerSized(single));
        single.performClick();
        TestSession.settle();
        List<BagItem> lines = CoreConfig.shoppingBagCoreInstance().getCurrentShoppingBag().getItems();
        assertEquals(1, lines.size());
        assertEquals(1011, lines.get(0).getSalesItem().getSalesItemId());
    }

    /** The item screen made again (a rotation) under the upsell sheet: the sheet, whose listener was the old screen, closes, and add opens one that adds the item. */
    @Test
    public void upsellSheetClosesWhenTheScreenIsRecreated() throws Exception {
        ActivityController<ItemDetailBaseActivity> screen = itemScreen();
        tapAdd(screen.get());
        screen.recreate();
        TestSession.settle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(ActiveUpSellBottomSheetFragment.TAG));
        tapAdd(screen.get()).requireView().findViewById(R.id.active_up_sell_single_item_layout).performClick();
        TestSession.settle();
        assertEquals(1, CoreConfig.shoppingBagCoreInstance().getCurrentShoppingBag().getItems().size());
    }

    /** An active bag cross-sell as the item screen shows it (an accept listener, no single-pick one): a row's Add then accept hands that item, one of it, to the accept listener. */
    @Test
    public void activeCrossSellAcceptHandsTheChosenItems() throws Exception {
        List<List<BagItem>> accepted = new ArrayList<>();
        ConfigurableItemListDialogFragment dialog = crossSell(openItem(), accepted, 301);
        RecyclerView rows = dialog.requireView().findViewById(R.id.configurable_item_list_recycler);
        row(rows, R.id.menu_item_name, "Medium Fries").findViewById(R.id.selectable_item_add_button).performClick();
        dialog.requireView().findViewById(R.id.configurable_item_list_accept_button).performClick();
        assertEquals(1, accepted.size());
        assertEquals(3012, accepted.get(0).get(0).getSalesItemId());
        assertEquals(1, accepted.get(0).get(0).getQuantity());
    }

    /** The same cross-sell of more items than its dialog shows at once: Medium Fries added, then scrolled out of sight, still goes to the accept listener. */
    @Test
    public void crossSellKeepsAnItemScrolledOutOfSight() throws Exception {
        List<List<BagItem>> accepted = new ArrayList<>();
        ConfigurableItemListDialogFragment dialog = crossSell(openItem(), accepted, 301, 101, 102, 103, 201, 302, 401, 402, 501);
        RecyclerView rows = dialog.requireView().findViewById(R.id.configurable_item_list_recycler);
        row(rows, R.id.menu_item_name, "Medium Fries").findViewById(R.id.selectable_item_add_button).performClick();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 600);
        rows.scrollBy(0, 10000); // a finger scrolls the list to its end
        assertNull(rows.findViewHolderForAdapterPosition(0));
        dialog.requireView().findViewById(R.id.configurable_item_list_accept_button).performClick();
        assertEquals(3012, accepted.get(0).get(0).getSalesItemId());
    }

    /** An active bag cross-sell of the default items of those menu items, shown on the screen as the item screen shows it (an accept listener, no single-pick one), with the menu's calorie line. */
    private static ConfigurableItemListDialogFragment crossSell(ItemDetailBaseActivity screen, List<List<BagItem>> accepted, int... menuItemIds) throws Exception {
        List<SalesItem> items = new ArrayList<>();
        List<RecommendationItem> recommended = new ArrayList<>();
        for (int id : menuItemIds) {
            items.add(menuItem(id).getDefaultSalesItem());
            recommended.add(new RecommendationItem(id, items.get(items.size() - 1).getSalesItemId()));
        }
        Recommendation cross = new Recommendation(null, null, Recommendation.TYPE_ACTIVE_BAG_CROSS_SELL, null, null, "Add a side?", null, null, null, "No thanks",
                new ArrayList<>(), new ArrayList<>(recommended), 0f, null, null);
        Disclaimer[] calories = new Disclaimer[1]; // the menu's calorie line, as the bag's cross-sell gives it
        CoreConfig.menuCoreInstance().getSiteMenu(CoreConfig.customerCoreInstance().loadCurrentLocation(), new MenuCore.MenuFetchCallback() {
            @Override public void onCompletionSuccess(Menu menu) { calories[0] = menu.getDisclaimerForCode("CAL"); }
            @Override public void onCompletionFailure(String message) { throw new AssertionError(message); }
        });
        TestSession.waitFor(() -> calories[0] != null);
        ConfigurableItemListDialogFragment dialog = ConfigurableItemListDialogFragment.newInstance(CoreConfig.customerCoreInstance().loadCurrentLocation(),
                cross, null, calories[0], items, v -> { }, accepted::add);
        dialog.show(screen.getSupportFragmentManager(), Recommendation.TYPE_ACTIVE_BAG_CROSS_SELL);
        TestSession.settle();
        return dialog;
    }

    /** The choice step of a group (the toppings of Classic Single) checks the item's choice (Tomato) and no other row; a tap moves the check to the tapped row alone. */
    @Test
    public void choiceStepChecksOneRow() throws Exception {
        openItem();
        SalesItem single = menuItem(101).getDefaultSalesItem();
        ModifierInstance tomato = single.getModifierGroups().stream().filter(g -> g.getId() == 1).findFirst().get().getModifiers().stream()
                .filter(m -> m.getSalesItemModifierId() == 12).map(ModifierInstance::new).findFirst().get();
        tomato.setAction(tomato.getDefaultAction());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExtraModifierSelectionActivity.class);
        open.putExtra(ExtraModifierSelectionActivity.EXTRA_SALES_ITEM, single);
        open.putExtra(ExtraModifierSelectionActivity.EXTRA_MODIFIER_GROUP_ID, 1);
        open.putExtra("cart_item_extra", new BagItem(single, new ArrayList<>(List.of(tomato))));
        ExtraModifierSelectionActivity step = Robolectric.buildActivity(ExtraModifierSelectionActivity.class, open).setup().get();
        RecyclerView choices = step.findViewById(R.id.sauce_item_recycler);
        assertEquals(List.of("Tomato"), checked(choices));
        row(choices, R.id.item_name_text_view, "Lettuce").performClick();
        assertEquals(List.of("Lettuce"), checked(choices));
    }

    /** The names of the rows whose check mark shows selected. */
    private static List<String> checked(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView; // the row bound now, not one still fading out
            ImageView mark = row.findViewById(R.id.checkmark_image_view);
            if (shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.circle_selected) {
                names.add(((TextView) row.findViewById(R.id.item_name_text_view)).getText().toString());
            }
        }
        return names;
    }

    /** A combo of one group (its entree) in the combo dialog the menu opens, where the medium size (two combo groups) is taken by default: the combo page opens
     * once as the defaults fill every slot and once for the size, not once for each of the size's groups. */
    @Test
    public void oneGroupComboSizeOpensThePageOnce() throws Exception {
        ItemDetailBaseActivity screen = openItem();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(); // a copy of the menu's combo, so the menu keeps its own
        new ObjectOutputStream(bytes).writeObject(menuItem(601));
        MenuItem combo = (MenuItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        combo.setSalesGroups(new ArrayList<>(combo.getSalesGroups().subList(0, 1)));
        Bundle args = new Bundle();
        args.putSerializable("cart_menu_item", combo);
        args.putBinder("cart_item_extra", new ObjectWrapperForBinder(new BagItem(combo.getDefaultSalesItem(), combo.getMenuItemId(), new ArrayList<>(), combo.getProductImageConfiguration())));
        ComboListViewPagerDialogFragment dialog = new ComboListViewPagerDialogFragment();
        dialog.setArguments(args);
        dialog.show(screen.getSupportFragmentManager(), "dialog");
        TestSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        TestSession.settle();
        int pages = 0;
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (ComboSummaryActivity.class.getName().equals(next.getComponent().getClassName())) pages++;
        }
        assertEquals(2, pages);
    }

    /** In sight (scrolled there as a finger would) and at least a finger's height. */
    private static boolean fingerSized(View view) {
        return TestSession.inSight(view) && view.getHeight() >= view.getResources().getDisplayMetrics().density * 40;
    }

    /** The row of a list whose text view (nameId) reads name, once the list shows it (the item's lists fill from the back end's answer). */
    private static View row(RecyclerView list, int nameId, String name) throws InterruptedException {
        View[] row = new View[1];
        TestSession.waitFor(() -> (row[0] = find(list, nameId, name)) != null);
        return row[0];
    }

    /** As row, or null when the list has no such row. */
    private static View find(RecyclerView list, int nameId, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(nameId);
            if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static DialogFragment tapAdd(ItemDetailBaseActivity screen) throws InterruptedException {
        screen.findViewById(R.id.add_button).performClick();
        TestSession.settle();
        DialogFragment[] upsell = new DialogFragment[1];
        TestSession.waitFor(() -> (upsell[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("active_upsell_bottom_sheet_fragment")) != null
                && upsell[0].getView() != null);
        TestSession.settle();
        return upsell[0];
    }

    /** The combo page that the upsell's combo choice opens from the item screen. */
    private static ComboSummaryActivity openCombo(ItemDetailBaseActivity screen) throws InterruptedException {
        DialogFragment upsell = tapAdd(screen);
        upsell.requireView().findViewById(R.id.active_up_sell_combo_item_layout).performClick();
        TestSession.settle();
        Intent summary = shadowOf(screen).getNextStartedActivity();
        while (summary != null && !ComboSummaryActivity.class.getName().equals(summary.getComponent().getClassName())) {
            summary = shadowOf(screen).getNextStartedActivity();
        }
        ComboSummaryActivity page = Robolectric.buildActivity(ComboSummaryActivity.class, summary).setup().get();
        TestSession.settle();
        return page;
    }

    private static ItemDetailBaseActivity openItem() throws Exception {
        return itemScreen().get();
    }

    /** Opens the item screen the way the menu does for item 101 of the seed at the nearest restaurant, signed in, with an empty bag ready to order. */
    private static ActivityController<ItemDetailBaseActivity> itemScreen() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestOrders.readyBag();
        MenuItem item = menuItem(101);

        BagItem line = new BagItem(item.getDefaultSalesItem(), item.getMenuItemId(), new ArrayList<>(), item.getProductImageConfiguration());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ItemDetailBaseActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("call_from_browse", true);
        extras.putBinder("cart_item_extra", new ObjectWrapperForBinder(line));
        open.putExtras(extras);
        ActivityController<ItemDetailBaseActivity> screen = Robolectric.buildActivity(ItemDetailBaseActivity.class, open).setup();
        RecyclerView toppings = screen.get().findViewById(R.id.whats_on_it_recycler);
        TestSession.waitFor(() -> toppings.getAdapter() != null && toppings.getAdapter().getItemCount() > 0); // the item's page fills from the back end's answer
        TestSession.settle();
        return screen;
    }

    /** A menu item of the current restaurant's menu, as the menu core gives it to the screens. */
    private static MenuItem menuItem(int menuItemId) throws InterruptedException {
        MenuItem[] item = new MenuItem[1];
        CoreConfig.menuCoreInstance().getMenuItem(CoreConfig.customerCoreInstance().loadCurrentLocation(), menuItemId, new MenuCore.MenuItemFetchCallback() {
            @Override public void onMenuItemSuccess(MenuItem menuItem) { item[0] = menuItem; }
            @Override public void onMenuItemFail(String message) { throw new AssertionError(message); }
        });
        TestSession.waitFor(() -> item[0] != null);
        return item[0];
    }
}
