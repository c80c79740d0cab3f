package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.robolectric.shadows.ShadowSystemClock;

import com.evretro.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J04: closing the promotional splash campaign opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashCampaignActivityTest {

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
