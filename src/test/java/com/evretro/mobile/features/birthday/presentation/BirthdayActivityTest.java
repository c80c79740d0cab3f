/*
 * Signs in, opens home and taps the Rewards item. Because Robolectric only records started
 * activities, the birthday screen is built from the intent that TestSession reports as started.
 * The test accepts the date picker's preset day, checks the shown text and that both buttons are
 * visible, and submits. Once the screen finishes, it asks the signed-in CustomerCore for the
 * profile and checks the stored birthdate. A settle or a waitFor follows each UI step, because the
 * app's responses arrive asynchronously.
 */
package com.evretro.mobile.features.birthday.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.presentation.activity.HomeActivity;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in customer's first tap on the Rewards tab opens the birthday screen; the picked day is shown, Skip and Submit are in sight, and the day reaches the back end's profile. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayActivityTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void pickAndSubmitBirthday() throws Exception {
        // The CustomerCore returned by sign-in is reused at the end to fetch the profile from the
        // back end.
        CustomerCore core = TestSession.signIn("demo@example.com", "Demo1234!");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSession.settle();
        home.findViewById(R.id.bmvRewards).performClick();
        // waitForStarted returns the intent home started, and buildActivity runs the screen with
        // it.
        BirthdayActivity activity = Robolectric.buildActivity(BirthdayActivity.class, TestSession.waitForStarted(BirthdayActivity.class)).setup().get();
        TestSession.settle();
        activity.findViewById(R.id.birthday_date_input_mask).performClick();
        // The picker shows as an AlertDialog; its positive button accepts the day already set,
        // with nothing changed.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.settle();
        // Only the start is checked, since more text follows the day in the field.
        assertTrue(((TextView) activity.findViewById(R.id.edit_text_field)).getText().toString().startsWith("January 1"));

        // getGlobalVisibleRect returns false when no part of the view is visible on screen, so
        // these checks fail for hidden or clipped-out buttons.
        assertTrue(activity.findViewById(R.id.birthday_skip).getGlobalVisibleRect(new Rect()));
        assertTrue(activity.findViewById(R.id.birthday_submit).getGlobalVisibleRect(new Rect()));
        activity.findViewById(R.id.birthday_submit).performClick();
        TestSession.waitFor(activity::isFinishing);
        AtomicReference<UserProfile> profile = new AtomicReference<>();
        // A failure leaves the reference null, so the wait below runs out instead of passing.
        core.getProfile(new CoreBaseDisposableResponseListener<UserProfile>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onCompletionSuccess(UserProfile response) { profile.set(response); }
            @Override public void onCompletionFailure(String failureMessage) { }
        });
        TestSession.waitFor(() -> profile.get() != null);
        // The accepted day, January 1, is stored as 0101 followed by a four-digit year.
        assertEquals("01011904", profile.get().getBirthdate());
    }
}
