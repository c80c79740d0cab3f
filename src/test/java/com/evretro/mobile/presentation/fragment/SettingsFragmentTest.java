/*
 * Signs a customer out from the settings screen, follows the app to its home screen, then checks
 * what a Rewards tab tap starts for the now-guest user. TestSession opens the signed-in settings
 * screen and waits between steps. The application's queue of started activities is read twice:
 * drained once the home screen is built, then collected after the tap.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.activity.LoginActivity;
import com.evretro.mobile.presentation.activity.TutorialActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** From the settings hub a signed-in customer signs out and the app goes home, where the guest's Rewards tab opens the offers tour. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * A JUnit class rule, so one BackendRule is applied around all of the class's tests rather
     * than once per test.
     */
    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void signOutEndsTheSessionAndOpensHome() throws Exception {
        Activity activity = TestSession.openSettingsSignedIn();
        CustomerCore core = CoreConfig.customerCoreInstance();

        activity.findViewById(R.id.settings_sign_out_button).performClick();
        // Waiting for the settings activity to finish marks the sign-out as done before the
        // session and the next started activity are checked.
        TestSession.waitFor(() -> activity.isFinishing());

        assertFalse(core.isUserLoggedIn());
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below can still hand it to Robolectric to build the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());

        // Right after the sign-out, the guest's Rewards tab opens the offers tour over a guest's offers, with no sign-in screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TestSession.settle();
        // Draining the queue here keeps these starts out of the list gathered after the Rewards
        // tap, so the assertions see only what the tap started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { } // what the home opened before the tap

        home.findViewById(R.id.bmvRewards).performClick();
        // The wait holds until the offers list exists, has an adapter and has at least one row, so
        // the tutorial check runs only after the guest's offers have loaded.
        TestSession.waitFor(() -> home.findViewById(R.id.offers_recycler) != null
                && ((RecyclerView) home.findViewById(R.id.offers_recycler)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.offers_recycler)).getAdapter().getItemCount() > 0);
        TestSession.settle();
        List<String> started = new ArrayList<>();
        // Takes intents until the queue is empty. A start with no component is recorded as the
        // text "null", so the list can still be printed.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
        // The list's text is the assertion message, so a failure shows every activity that the tap
        // started.
        assertTrue(started.toString(), started.contains(TutorialActivity.class.getName()));
        assertFalse(started.toString(), started.contains(LoginActivity.class.getName()));
    }
}
