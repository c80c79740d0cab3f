package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder;
import com.evretro.mobile.presentation.fragment.RewardsOffersFragment;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.fragment.ScanRewardOfferFragment;
import com.evretro.mobile.presentation.fragment.UnlockRewardDialogFragment;

import com.evretro.backend.BackendServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Signed in, the rewards and offers screen lists the account's offers from the back end, unlocking a store reward spends its
 * points and lists it in my rewards, from where it opens the order screen, and an offer used in the restaurant is loaded onto the scan code that home then shows; the Rewards tab links the store and offers a member no joining. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // the start's phone
public class RewardOfferActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void listsOffersFromBackEnd() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        RewardOfferActivity screen = Robolectric.buildActivity(RewardOfferActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        View offers = screen.findViewById(R.id.offers_loyalty_recycler_view); // both offers below the list's header, in sight without scrolling
        TestSession.waitFor(() -> find(offers, "Free Medium Fries") != null && find(offers, "$2 off $10") != null);

        // Unlocked, the reward's "Use in mobile order" opens the order screen with it.
        openUnlockedReward(screen);
        TestSession.waitFor(() -> screen.findViewById(R.id.button_use_in_mobile_order) != null && screen.findViewById(R.id.button_use_in_mobile_order).isShown());
        screen.findViewById(R.id.button_use_in_mobile_order).performClick();
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(NavOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("901", ((Offer) order.getParcelableExtra("offer_argument")).getOfferId());

        // Its item's screen (small fries, as the menu opens it) redeems it into the bag, and the summary the menu opens next goes
        // straight back; the bag is priced with the fries taken off.
        Offer offer = order.getParcelableExtra("offer_argument");
        ShoppingBagCore bag = TestOrders.readyBag();
        MenuItem[] fries = new MenuItem[1];
        CoreConfig.menuCoreInstance().getMenuItem(bag.getLocation(), 301, new MenuCore.MenuItemFetchCallback() {
            @Override public void onCompletionSuccess(MenuItem response) { fries[0] = response; }
        });
        TestSession.waitFor(() -> fries[0] != null);
        Bundle line = new Bundle();
        line.putBinder("cart_item_extra", new ObjectWrapperForBinder(new BagItem(fries[0].getSalesItemWithId(3011), 301, new ArrayList<>(), fries[0].getProductImageConfiguration())));
        ItemDetailBaseActivity item = Robolectric.buildActivity(ItemDetailBaseActivity.class,
                new Intent(screen, ItemDetailBaseActivity.class).putExtra("offer_argument", offer).putExtras(line)).setup().get();
        TestSession.settle();
        item.findViewById(R.id.add_button_reedem).performClick();
        TestSession.settle();
        assertTrue(Robolectric.buildActivity(OfferSummaryActivity.class, new Intent(screen, OfferSummaryActivity.class).putExtra("offer_argument", offer)).setup().get().isFinishing());
        bag.restore((CoreBaseResponseListener<ShoppingBag>) null);
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getOrderId() > 0);
        assertEquals(bag.getCurrentShoppingBag().getSubTotal(), bag.getCurrentShoppingBag().getDiscount(), 0.001);
    }

    /** With an order started, Free Medium Fries (FREE-X) takes the offer funnel: its items come from menu/offers, its item's
     * page opens from the menu, and redeem puts Medium Fries in the bag with the offer, priced free. */
    @Test
    public void offerOfTheAppsOwnTypeGoesThroughTheFunnelToTheBag() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        ShoppingBagCore bag = TestOrders.readyBag();
        RewardOfferActivity screen = Robolectric.buildActivity(RewardOfferActivity.class).setup().get();
        View offers = screen.findViewById(R.id.offers_loyalty_recycler_view);
        tapRow(offers, "Free Medium Fries");
        TestSession.waitFor(() -> screen.findViewById(R.id.button_use_in_mobile_order) != null && screen.findViewById(R.id.button_use_in_mobile_order).isShown());
        TestSession.settle();
        screen.findViewById(R.id.button_use_in_mobile_order).performClick();

        Robolectric.buildActivity(NavOrderActivity.class, TestSession.waitForStarted(NavOrderActivity.class)).setup();
        ItemDetailBaseActivity page = Robolectric.buildActivity(ItemDetailBaseActivity.class, TestSession.waitForStarted(ItemDetailBaseActivity.class)).setup().get();
        TestSession.settle();
        assertEquals("Medium Fries", ((TextView) page.findViewById(R.id.item_detail_name_text_view_main)).getText().toString());
        page.findViewById(R.id.add_button_reedem).performClick();
        TestSession.waitFor(() -> bag.getOffer() != null && !bag.getCurrentShoppingBag().getItems().isEmpty());
        assertEquals("Free Medium Fries", bag.getOffer().getOfferTitle());

        Robolectric.buildActivity(BagActivity.class).setup();
        TestSession.waitFor(() -> bag.getCurrentShoppingBag().getDiscount() > 0);
        assertEquals(bag.getCurrentShoppingBag().getSubTotal(), bag.getCurrentShoppingBag().getDiscount(), 0.001);
    }

    @Test
    public void offerUsedInRestaurantIsLoadedOntoTheScanCode() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        Intent link = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("reward", "reward");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        while (started.intent.getComponent() == null || !RewardOfferActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = shadowOf(home).getNextStartedActivityForResult();
        }
        RewardOfferActivity screen = Robolectric.buildActivity(RewardOfferActivity.class, started.intent).setup().get();
        tapTwoOffTen(screen);
        TestSession.waitFor(() -> screen.findViewById(R.id.btn_use_in_order) != null && screen.findViewById(R.id.btn_use_in_order).isShown());
        TestSession.settle();
        screen.findViewById(R.id.btn_use_in_order).performClick();

        // offers-rewards-status loads it onto the card; home shows the scan code with the offer, whose screen sends the loaded set again.
        TestSession.waitFor(screen::isFinishing);
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestSession.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof ScanRewardOfferFragment
                && shows(home.getSupportFragmentManager().findFragmentById(R.id.home_container_layout).requireView(), "$2 off $10")
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** The Rewards tab's link to the store has height and opens the store, whose rewards stand whole in sight at the start's phone size, and where a reward unlocked and used in the restaurant shows its scan code. */
    @Test
    public void rewardsTabLinksTheStore() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSession.settle();
        home.findViewById(R.id.bmvRewards).performClick();
        TestSession.waitFor(() -> home.findViewById(R.id.layout_reward_store) != null && home.findViewById(R.id.layout_reward_store).getHeight() > 0);
        // a member is not offered to join: the join button and the peek sheet (shown only after a declined tour) are out of sight
        assertFalse(home.findViewById(R.id.button_join_now).isShown());
        assertFalse(home.findViewById(R.id.let_go_button).isShown());
        home.findViewById(R.id.layout_reward_store).performClick();
        TestSession.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof RewardsOffersFragment);
        TestSession.waitFor(() -> find(home.findViewById(R.id.rewards_store_recycler_view), "Free Cola") != null);
        View last = (View) find(home.findViewById(R.id.rewards_store_recycler_view), "Free Cola").getParent(); // the store's last row, unscrolled
        Rect seen = new Rect();
        assertTrue(last.getGlobalVisibleRect(seen) && seen.height() == last.getHeight());
        openUnlockedReward(home);
        TestSession.waitFor(() -> home.findViewById(R.id.btn_use_in_order) != null && home.findViewById(R.id.btn_use_in_order).isShown());
        TestSession.settle();
        home.findViewById(R.id.btn_use_in_order).performClick();
        TestSession.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof ScanRewardOfferFragment
                && shows(home.getSupportFragmentManager().findFragmentById(R.id.home_container_layout).requireView(), "Free Small Fries"));
    }

    /** In Canada: "$2 off $10" taken to a bag of one line (under $10) at the Toronto restaurant is refused there by the missing-offer dialog, on its own opaque panel with its actions in sight; its remove takes the offer off. */
    @Test
    @Config(qualifiers = "+en-rCA")
    public void offerTheBagDoesNotMeetAsksOnAPanel() throws Exception {
        TestSession.signIn("canada@example.com", "Canada1234!");
        ShoppingBagCore bag = TestOrders.bagWith(1, TestOrders.readyBag(TestOrders.nearestRestaurant(43.65, -79.39))); // the app's region follows the bag's restaurant
        RewardOfferActivity screen = Robolectric.buildActivity(RewardOfferActivity.class).setup().get();
        tapTwoOffTen(screen);
        TestSession.waitFor(() -> screen.findViewById(R.id.button_use_in_mobile_order) != null && screen.findViewById(R.id.button_use_in_mobile_order).isShown());
        TestSession.settle();
        screen.findViewById(R.id.button_use_in_mobile_order).performClick();
        TestSession.waitFor(() -> bag.getOffer() != null);

        BagActivity bagScreen = Robolectric.buildActivity(BagActivity.class).setup().get();
        TestSession.waitFor(() -> bagScreen.getMOffersDialog() != null && bagScreen.getMOffersDialog().getDialog() != null);
        TestSession.settle();
        android.app.Dialog dialog = bagScreen.getMOffersDialog().getDialog();
        View add = dialog.findViewById(R.id.add_offer_item);
        View remove = dialog.findViewById(R.id.remove_offer);
        View panel = (View) add.getParent();
        assertTrue(TestSession.opaque(panel));
        assertTrue(TestSession.inSight(add) && TestSession.inSight(remove));
        remove.performClick();
        TestSession.waitFor(() -> bag.getOffer() == null);
        TestSession.waitFor(() -> find(bagScreen.getWindow().getDecorView(), "$2 off $10") == null); // the bag's list drops the offer's row
        assertNull(bagScreen.findViewById(R.id.recycler_bag_recommendation_title_1)); // no offer or reward left: no header row, so no recommendation card
    }

    /** Open on the rewards store, the screen started again for the offers list (as home's offer link starts it) turns to the offers page. */
    @Test
    public void startedAgainForOffersShowsTheOffers() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        ActivityController<RewardOfferActivity> controller = Robolectric.buildActivity(RewardOfferActivity.class).setup();
        RewardOfferActivity screen = controller.get();
        TestSession.settle();
        assertEquals(0, ((ViewPager) screen.findViewById(com.evretro.nutritiontool.R.id.viewPager)).getCurrentItem());
        controller.pause().newIntent(new Intent(screen, RewardOfferActivity.class).putExtra("offer_or_rewards", 2)).resume();
        TestSession.waitFor(() -> ((ViewPager) screen.findViewById(com.evretro.nutritiontool.R.id.viewPager)).getCurrentItem() == 1);
    }

    /** Signed out, Account's offers row asks for sign-in, and signing in there goes on to the rewards and offers screen. */
    @Test
    public void signInFromAccountOffersRowOpensRewardsAndOffers() throws Exception {
        CoreConfig.customerCoreInstance().logout(false, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSession.settle();
        home.findViewById(R.id.bmvAccount).performClick();
        TestSession.waitFor(() -> home.findViewById(R.id.account_offers_button) != null);
        TestSession.settle();
        home.findViewById(R.id.account_offers_button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        while (!LoginActivity.class.getName().equals(login.intent.getComponent().getClassName())) {
            login = shadowOf(home).getNextStartedActivityForResult();
        }
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ((EditText) screen.findViewById(R.id.email_address_layout).findViewById(R.id.editText)).setText("demo@example.com");
        ((EditText) screen.findViewById(R.id.password_layout).findViewById(R.id.editText)).setText("Demo1234!");
        screen.findViewById(R.id.login_btn).performClick();
        TestSession.waitFor(screen::isFinishing);
        shadowOf(home).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestSession.waitForStarted(RewardOfferActivity.class);
    }

    /** With the loyalty flag off, signing in from the signed-out screen shows the offers tutorial first; signed out and in again there,
     * the customer who has seen it gets the list at once. */
    @Test
    public void signingInAgainAfterTheTutorialOpensTheList() throws Exception {
        BackendServer.setFlag(RemoteConfigKeys.loyaltyMobileKey, "false");
        try {
            CoreConfig.customerCoreInstance().logout(false, null);
            RewardOfferActivity first = Robolectric.buildActivity(RewardOfferActivity.class).setup().get();
            signInFrom(first);
            ShadowActivity.IntentForResult tour = shadowOf(first).getNextStartedActivityForResult();
            assertEquals(TutorialActivity.class.getName(), tour.intent.getComponent().getClassName());
            TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, tour.intent).setup().get();
            while (!tutorial.isFinishing()) {
                tutorial.findViewById(R.id.tutorial_action_button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(first).receiveResult(tour.intent, shadowOf(tutorial).getResultCode(), shadowOf(tutorial).getResultIntent());
            TestSession.waitFor(() -> first.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof RewardsOffersFragment);

            CoreConfig.customerCoreInstance().logout(false, null);
            RewardOfferActivity again = Robolectric.buildActivity(RewardOfferActivity.class).setup().get();
            signInFrom(again);
            TestSession.waitFor(() -> again.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof RewardsOffersFragment);
        } finally {
            BackendServer.setFlag(RemoteConfigKeys.loyaltyMobileKey, "true");
        }
    }

    /** Signs demo in on the login screen the signed-out rewards screen opened and hands its result back, once the sign-in's flag fetch is in. */
    private static void signInFrom(RewardOfferActivity screen) throws InterruptedException {
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ((EditText) page.findViewById(R.id.email_address_layout).findViewById(R.id.editText)).setText("demo@example.com");
        ((EditText) page.findViewById(R.id.password_layout).findViewById(R.id.editText)).setText("Demo1234!");
        page.findViewById(R.id.login_btn).performClick();
        TestSession.waitFor(() -> page.isFinishing() && !RemoteConfigValues.getLoyaltyMobileFlag());
        shadowOf(screen).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** Scrolls the offers list to its end and taps "$2 off $10", as a finger does. */
    private static void tapTwoOffTen(RewardOfferActivity screen) throws InterruptedException {
        View root = screen.getWindow().getDecorView();
        TestSession.waitFor(() -> find(root, "Free Medium Fries") != null);
        View list = find(root, "Free Medium Fries");
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        tapRow(root, "$2 off $10");
    }

    /** Unlocks Free Small Fries in the store (the back end spends 50 of demo's points), then opens it from my rewards after "Got it";
     * the store, reloaded, greys out each reward that the points left cannot reach. */
    static void openUnlockedReward(FragmentActivity screen) throws InterruptedException {
        View store = screen.findViewById(R.id.rewards_store_recycler_view);
        TextView points = screen.findViewById(R.id.text_rewards_point);
        TestSession.waitFor(() -> points.getText().toString().matches("\\d+"));
        String before = points.getText().toString();
        tapRow(store, "Free Small Fries");
        TestSession.waitFor(() -> dialog(screen.getSupportFragmentManager()) != null);
        View dialog = dialog(screen.getSupportFragmentManager()).requireView();
        assertTrue(TestSession.inSight(dialog.findViewById(R.id.unlock_btn_linear_layout))); // the unlock button has its room in the dialog
        dialog.findViewById(R.id.unlock_btn_linear_layout).performClick();
        TestSession.waitFor(() -> dialog.findViewById(R.id.layout_unlock_reward).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.button_got_it).performClick();
        TestSession.waitFor(() -> !before.contentEquals(points.getText()));
        Thread.sleep(2000); // the store's list comes back after the points
        TestSession.settle();
        int left = Integer.parseInt(points.getText().toString());
        for (int i = 0; i < ((ViewGroup) store).getChildCount(); i++) {
            View row = ((ViewGroup) store).getChildAt(i);
            int needed = Integer.parseInt(((TextView) row.findViewById(R.id.tv_reward_amount)).getText().toString());
            assertEquals(needed > left, row.findViewById(R.id.view_grey_out).isShown());
        }
        View mine = screen.findViewById(R.id.rewards_recycler_view);
        tapRow(mine, "Free Small Fries");
    }

    static Fragment dialog(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof UnlockRewardDialogFragment && f.getView() != null) return f;
            Fragment inner = dialog(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** Once the text shows under the list, taps the row that holds it (the nearest parent that takes taps). */
    static void tapRow(View list, String text) throws InterruptedException {
        TestSession.waitFor(() -> find(list, text) != null);
        View row = find(list, text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
