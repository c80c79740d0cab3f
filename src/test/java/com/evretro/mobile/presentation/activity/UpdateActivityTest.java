/*
 * Robolectric tests of the forced-upgrade screen, each run against the back end that the class
 * rule starts. Before any test, the upgrade flag is set to a minimum version and a store address.
 * One test follows the app's start: the splash opens home, home is built from that same intent,
 * and the started activities are drained until the update screen appears with the flag's address.
 * The other builds the update screen directly, with a store activity registered, and checks its
 * text and the link its button opens.
 */
package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.evretro.backend.BackendServer;
import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forced-upgrade screen tells the user to update and its button opens the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    /** The flag service's value: versions below 99.0 must upgrade. */
    @BeforeClass
    public static void upgradeRequired() throws Exception {
        // The value is set once for the class, before any activity is built, so a start within any
        // test reads it.
        BackendServer.setFlag(RemoteConfigKeys.forceUpgrade, "{\"androidVersion\":\"99.0\",\"androidUpgradeUrlUS\":\"https://store.example/app\"}");
    }

    /** The app's start (splash, then home) opens the update screen with the flag's store address. */
    @Test
    public void forcedUpgradeOpensUpdateScreenFromStart() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash opens its next screen asynchronously, so the test polls until one is queued.
        TestSession.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records every activity start in one queue for the application, so the
        // splash's shadow below also yields the intents that home starts.
        Robolectric.buildActivity(HomeActivity.class, next).setup();

        Intent started = shadowOf(splash).getNextStartedActivity();
        // Skips each started intent with no component or another class; the first update screen
        // ends the loop.
        while (started != null && (started.getComponent() == null || !UpdateActivity.class.getName().equals(started.getComponent().getClassName()))) {
            started = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals("https://store.example/app", started.getStringExtra(UpdateActivity.ARG_UPDATE_URL));
    }

    @Test
    public void updateButtonOpensStore() {
        // The screen's button fires a market link, so an activity answering VIEW with that scheme
        // and the default category is registered for it to resolve to.
        ComponentName store = new ComponentName("store.app", "store.app.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra(UpdateActivity.ARG_UPDATE_URL, "https://store.example/app");
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, start).setup().get();

        TextView title = update.findViewById(R.id.update_title);
        assertEquals(update.getString(R.string.force_update_header), title.getText().toString());
        assertEquals(update.getString(R.string.update), ((TextView) update.findViewById(R.id.update_submit)).getText().toString()); // a button the user sees
        update.findViewById(R.id.update_submit).performClick();

        Intent opened = shadowOf(update).getNextStartedActivity();
        // The link names a fixed package id, not the https address passed as the extra.
        assertEquals(Uri.parse("market://details?id=com.evretro.nutritiontool"), opened.getData());
    }
}
