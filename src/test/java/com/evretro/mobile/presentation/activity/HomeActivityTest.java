package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.fragment.account.AccountFragment;
import com.evretro.mobile.presentation.widget.home.HomeHeaderView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J05: the home screen shows the sections of the home config and its bottom bar opens the account tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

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
    }

    /** J46: a deep link with the reward extra opens the rewards screen over home. */
    @Test
    public void rewardDeepLinkOpensRewards() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("reward", "reward");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && !RewardOfferActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(next);
    }
}
