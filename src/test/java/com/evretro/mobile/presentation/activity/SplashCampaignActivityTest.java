package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.robolectric.shadows.ShadowSystemClock;

import com.evretro.backend.BackendServer;
import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The splash opens the promotional splash campaign when its flag is on; closing it opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashCampaignActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @BeforeClass
    public static void campaignOn() throws Exception {
        BackendServer.setFlag(RemoteConfigKeys.canadaBreakfastSplashCampaignKey, "true");
    }

    /** On a phone set to Canada (the campaign runs outside the US region), the app's splash opens the campaign. */
    @Test
    @Config(qualifiers = "en-rCA")
    public void splashOpensCampaign() throws Exception {
        CoreConfig.customerCoreInstance().logout(false, null); // a session of an earlier test class is unknown to this class's back end
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSession.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(SplashCampaignActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeOpensHome() {
        SplashCampaignActivity campaign = Robolectric.buildActivity(SplashCampaignActivity.class).setup().get();
        // The buttons ignore taps within a second of the last accepted one (the clock starts near 0).
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        campaign.findViewById(R.id.splash_close).performClick();

        Intent next = shadowOf(campaign).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
