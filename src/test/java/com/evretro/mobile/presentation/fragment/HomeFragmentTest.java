/*
 * Checks that a recent-orders link opened from outside ends on home with the recent-orders drawer
 * expanded and listing a past order. The setup runs in a fixed order before the link is sent:
 * sign-in, a wait for the onboarding preference key, a placed and checked-in order, and a first
 * home whose rewards curtain is closed. The link is resolved through the package manager, so
 * whichever activity the manifest maps it to is built. The HomeActivity is then built from the
 * intent that TestSession.waitForStarted hands back.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A recent-orders link, opened from outside by a US customer, ends on home with the recent orders in its drawer, open. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * JUnit applies a static class rule once around all tests of the class, so this back end is
     * shared rather than made per test.
     */
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void recentLinkOpensTheRecentOrdersDrawer() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        // Only the key's presence is checked, not its value, and polling continues until sign-in
        // has stored it.
        TestSession.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("isRewardOnBoardingVisible"));
        TestOrders.checkIn(TestOrders.placeOrder()); // a past order
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get(); // the customer's first home, with its rewards curtain
        // The close button belongs to this onboarding fragment, so clicking before it is attached
        // would call performClick on a null view.
        TestSession.waitFor(() -> first.getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof RewardOnBoardingInitHomeFragment);
        TestSession.settle();
        first.findViewById(R.id.filter_amenities_close_button).performClick();
        TestSession.settle();

        Application app = RuntimeEnvironment.getApplication();
        // CATEGORY_BROWSABLE limits the match to activities whose filters accept links opened from
        // a browser.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m-app-alternate.app.example/recent")).addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY also requires CATEGORY_DEFAULT on the filter. If nothing matches,
        // resolveActivity returns null and this line throws.
        String target = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        // setClassName makes the intent explicit for the resolved activity while keeping its
        // action, data and category.
        Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), link.setClassName(app, target)).setup(); // the splash
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSession.waitForStarted(HomeActivity.class)).setup().get();

        // instanceof is false on null, so the poll keeps going while either fragment is still
        // absent.
        TestSession.waitFor(() -> {
            Fragment homeTab = home.getSupportFragmentManager().findFragmentById(R.id.home_container_layout);
            return homeTab instanceof HomeFragment
                    && homeTab.getChildFragmentManager().findFragmentById(R.id.home_slide_up_panel_container) instanceof RecentSlideUpFragment;
        });
        TestSession.waitFor(() -> BottomSheetBehavior.from(home.findViewById(R.id.home_slide_up_panel)).getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertEquals(home.getString(R.string.recent_orders), ((TextView) home.findViewById(R.id.home_slide_up_panel_heading)).getText().toString());
        RecyclerView orders = home.findViewById(R.id.recent_order_recycler);
        // The null check comes first, so getItemCount is never called before the drawer sets an
        // adapter.
        TestSession.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0); // the past order listed
        assertTrue(orders.isShown());
    }
}
