package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evretro.backend.BackendServer;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.fragment.RewardOnBoardingInitHomeFragment;
import com.evretro.mobile.presentation.model.Campaign;
import com.evretro.mobile.presentation.model.CampaignType;
import com.evretro.mobile.presentation.fragment.account.AccountFragment;
import com.evretro.mobile.presentation.widget.home.HomeCampaignView;
import com.evretro.mobile.presentation.widget.home.HomeHeaderView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The home screen shows the sections of the home config and its bottom bar opens the account tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    /** The remote-config value that turns on the quick-order tiles. */
    @BeforeClass
    public static void quickOrderOn() throws Exception {
        BackendServer.setConfig(EvretroSharedPreferences.HomeRecentFavouriteEnabled.getRemoteConfigKey(), "true");
    }

    @Test
    public void homeShowsSectionsAndBottomBarNavigates() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        ViewGroup sections = home.findViewById(R.id.home_linear_Layout);
        assertTrue(sections.getChildCount() > 0);
        assertTrue(sections.getChildAt(0) instanceof HomeHeaderView);
        View accountTab = home.findViewById(R.id.bmvAccount);
        assertTrue(accountTab.isShown());

        accountTab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.home_container_layout));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof AccountFragment);
        assertFalse(home.findViewById(R.id.account_recent_orders_button).isShown()); // the recent-orders row is only for a signed-in customer outside the US
    }

    /** The app's start fetches the remote config; once the values are active, a receiver of the completion broadcast hears of it. */
    @Test
    public void remoteConfigFetchAnnouncesItsCompletion() throws Exception {
        boolean[] heard = new boolean[1];
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                heard[0] = intent.getBooleanExtra(EvretroApplication.COMPLETE_FIREBASE_REMOTE_CONFIG, false);
            }
        }, new IntentFilter(EvretroApplication.COMPLETE_FIREBASE_REMOTE_CONFIG), Context.RECEIVER_NOT_EXPORTED);
        TestSession.waitFor(() -> heard[0]);
    }

    /** Signed in, home shows the back end's home campaigns and a quick-order tile showing the customer's past order, whose tap puts that order back in the bag. */
    @Test
    public void signedInHomeShowsCampaignsAndRecentOrderTile() throws Exception {
        signInDemo();
        TestOrders.checkIn(TestOrders.placeOrder());
        ShoppingBagCore bag = TestOrders.readyBag(); // the restaurant chosen on the order screen
        HomeActivity home = openHomeSignedIn();

        HomeCampaignView[] campaign = new HomeCampaignView[1];
        TestSession.waitFor(() -> {
            ViewGroup sections = home.findViewById(R.id.home_linear_Layout);
            for (int i = 0; sections != null && i < sections.getChildCount(); i++) {
                if (sections.getChildAt(i) instanceof HomeCampaignView) campaign[0] = (HomeCampaignView) sections.getChildAt(i);
            }
            return campaign[0] != null && campaign[0].getCampaigns() != null && campaign[0].getCampaigns().size() > 0;
        });
        assertEquals(campaign[0].getCampaigns().size(), campaign[0].getHomePagerAdapter().getCount());

        RecyclerView tiles = home.findViewById(R.id.rv_quick_order);
        TestSession.waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 2 && tiles.getChildCount() == 2); // header and past order laid out

        assertEquals("Classic Single", ((TextView) tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_line_item1)).getText().toString()); // the past order's item, not the layout's text
        tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_quick_order).performClick();
        Intent order = TestSession.waitForStarted(NavOrderActivity.class);
        assertTrue(order.getBooleanExtra("move_to_menu_then_bag", false)); // the bag is ready, so the order screen opens the bag
        assertEquals(1, bag.size());
        assertEquals(101, bag.getItems().get(0).getSalesItem().getMenuItemId());
    }

    /** Each home campaign's tap opens its product's item page (on a path that hands on no menu sales item), and the item goes into the bag. */
    @Test
    public void campaignTapOpensItsItemForTheBag() throws Exception {
        signInDemo();
        ShoppingBagCore bag = TestOrders.readyBag();
        HomeActivity home = openHomeSignedIn();
        HomeCampaignView[] campaigns = new HomeCampaignView[1];
        TestSession.waitFor(() -> {
            ViewGroup sections = home.findViewById(R.id.home_linear_Layout);
            for (int i = 0; sections != null && i < sections.getChildCount(); i++) {
                if (sections.getChildAt(i) instanceof HomeCampaignView) campaigns[0] = (HomeCampaignView) sections.getChildAt(i);
            }
            return campaigns[0] != null && campaigns[0].getCampaigns() != null && campaigns[0].getHomeViewPager().findViewWithTag(0) != null;
        });
        List<Campaign> shown = campaigns[0].getCampaigns();
        assertEquals(2, shown.size());
        for (int i = 0; i < shown.size(); i++) { // each campaign's page in turn
            assertEquals(CampaignType.PRODUCT, shown.get(i).getType());
            campaigns[0].getHomeViewPager().findViewWithTag(i).findViewById(R.id.home_view_pager_background).performClick();
            Robolectric.buildActivity(NavOrderActivity.class, TestSession.waitForStarted(NavOrderActivity.class)).setup();
            ItemDetailBaseActivity item = Robolectric.buildActivity(ItemDetailBaseActivity.class, TestSession.waitForStarted(ItemDetailBaseActivity.class)).setup().get();
            TestSession.settle();
            item.findViewById(R.id.add_button).performClick();
            TestSession.waitForStarted(NavOrderActivity.class); // the order screen, with the bag preview
            assertEquals(i + 1, bag.size());
            String product = shown.get(i).getProductId();
            assertTrue(product, bag.getItems().stream().anyMatch(line -> product.equals(line.getSalesItem().getProductId()))); // that campaign's product
        }
    }

    /** In Canada: home shows its campaigns (the Canadian placeholders); signed in from its sign-up button, home stays up when the rewards curtain closes. */
    @Test
    @Config(qualifiers = "en-rCA")
    public void canadianHomeStaysUpWhenTheCurtainClosesAfterSignIn() throws Exception {
        CoreConfig.customerCoreInstance().logout(false, null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get(); // the launcher's first screen, which opens home
        TestSession.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        HomeActivity home = controller.get();
        TestSession.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof RewardOnBoardingInitHomeFragment);
        TestSession.settle();
        home.findViewById(R.id.filter_amenities_close_button).performClick();
        TestSession.waitFor(() -> home.findViewById(R.id.home_view_pager_background) instanceof ImageView
                && ((ImageView) home.findViewById(R.id.home_view_pager_background)).getDrawable() != null); // a campaign shown
        TestSession.settle();

        home.findViewById(R.id.sign_up_button).performClick();
        Intent toLogin = TestSession.waitForStarted(LoginActivity.class);
        controller.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.email_address_layout).findViewById(R.id.editText)).setText("canada@example.com");
        ((EditText) login.findViewById(R.id.password_layout).findViewById(R.id.editText)).setText("Canada1234!");
        login.findViewById(R.id.login_btn).performClick();
        TestSession.waitFor(login::isFinishing);
        controller.restart().start().resume();

        TestSession.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof RewardOnBoardingInitHomeFragment);
        TestSession.settle();
        home.findViewById(R.id.filter_amenities_close_button).performClick(); // home's campaigns are set up again (where the Canadian placeholder was cast to a bitmap)
        TestSession.settle();
        assertTrue(home.findViewById(R.id.home_linear_Layout).isShown());
    }

    /** A link to an offer, opened from outside, leads through the splash and home to that offer on the rewards screen. */
    @Test
    public void offerLinkOpensTheOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m-app-alternate.app.example/offers/OFFER-1")).addCategory(Intent.CATEGORY_BROWSABLE);
        String target = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        Activity splash = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), link.setClassName(app, target)).setup().get();
        TestSession.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && !RewardOfferActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("OFFER-1", next.getStringExtra("$deeplink_data"));
    }

    /** Signs the demo customer in; the login reply (its first-time flags) is handled before home opens, as in the app. */
    private static void signInDemo() throws InterruptedException {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestSession.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("isRewardOnBoardingVisible"));
    }

    /** Opens home signed in, as the app does after sign-in, and closes the rewards curtain as the customer does. */
    private static HomeActivity openHomeSignedIn() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSession.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof RewardOnBoardingInitHomeFragment);
        TestSession.settle();
        home.findViewById(R.id.filter_amenities_close_button).performClick();
        return home;
    }
}
