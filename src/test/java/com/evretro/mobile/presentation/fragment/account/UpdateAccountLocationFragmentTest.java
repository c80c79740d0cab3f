/*
 * Walks a signed-in customer from settings to the profile screen, replaces the postal code and
 * saves it, then reads the profile back from the back end through CustomerCore.getProfile. The
 * test builds the profile activity itself from the intent that the settings click queued. The
 * read-back only starts once that screen is finishing, so it sees the saved profile.
 */
package com.evretro.mobile.presentation.fragment.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.presentation.activity.UserProfileActivity;
import com.evretro.mobile.presentation.widget.EvretroTextInputLayout;

import io.reactivex.disposables.Disposable;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From settings a signed-in customer changes the postal code (no sign-up fields shown); the back end's profile holds it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAccountLocationFragmentTest {

    /**
     * Applied once around the whole class, so the test runs against a single BackendRule instance.
     */
    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void changePostalCodeUpdatesTheProfile() throws Exception {
        Activity settings = TestSession.openSettingsSignedIn();
        CustomerCore core = CoreConfig.customerCoreInstance();

        settings.findViewById(R.id.settings_change_location_text_view).performClick();
        // The click only queues the start and Robolectric does not launch it, so the test builds
        // UserProfileActivity from that intent and runs it through setup().
        Intent next = shadowOf(settings).getNextStartedActivity();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, next).setup().get();
        assertFalse(activity.findViewById(R.id.create_account_password_input_layout).isShown()); // sign-up fields stay hidden
        ((EvretroTextInputLayout) activity.findViewById(R.id.account_details_postal_input_layout)).setText("60601");
        TestSession.settle();
        activity.findViewById(R.id.account_details_save_button).performClick();
        TestSession.waitFor(activity::isFinishing);

        // A one-slot array lets the anonymous listener write from its callback; null means no
        // answer has come yet.
        String[] postal = new String[1];
        core.getProfile(new CoreBaseDisposableResponseListener<UserProfile>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onCompletionSuccess(UserProfile p) { postal[0] = p.getPostal(); }
            // A failure writes its message into the same slot, so the wait still ends and the
            // assertion prints the error instead of the code.
            @Override public void onCompletionFailure(String error) { postal[0] = error; }
        });
        TestSession.waitFor(() -> postal[0] != null);
        assertEquals("60601", postal[0]);
    }
}
