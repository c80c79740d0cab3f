/*
 * Opens the home screen, signs in, goes through the account tab to the notifications screen, and
 * switches the email toggle off. It then confirms the change in two places: the profile fetched
 * again from CustomerCore, and the colour the toggle draws. Native graphics mode lets the toggle
 * be drawn into a real bitmap, so its pixel colour can be read. The profile is polled, since the
 * change reaches it only after the tap.
 */
package com.evretro.mobile.presentation.fragment.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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
import org.robolectric.annotation.GraphicsMode;

/** Account -> notifications; turning the email toggle off reaches the back end's profile and shows on the toggle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationFragmentTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void emailToggleUpdatesTheProfile() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CustomerCore core = TestSession.signIn("demo@example.com", "Demo1234!");
        TestSession.settle();
        home.findViewById(R.id.bmvAccount).performClick();
        TestSession.waitFor(() -> home.findViewById(R.id.account_notification_textview) != null);
        TestSession.settle();
        assertTrue(TestSession.inSight(home.findViewById(R.id.account_notification_textview))); // the row, in its container that the flag shows
        home.findViewById(R.id.account_notification_textview).performClick();
        TestSession.waitFor(() -> home.findViewById(R.id.email_toggle_button) != null);
        // Waiting for the companion flag to turn true means the starting state has been read
        // before the tap; after the tap the same flag is expected to be false.
        TestSession.waitFor(() -> NotificationFragment.Companion.getOptinFlag());
        View toggle = home.findViewById(R.id.email_toggle_button);
        assertTrue(toggle.isShown());
        TestSession.settle();
        assertEquals(0xFFB16133, colourOf(toggle)); // email_selected: opted in

        toggle.performClick();
        AtomicReference<UserProfile> profile = new AtomicReference<>();
        // Runs at most 10 rounds. Each round settles, clears the reference and fetches the profile
        // again, stopping early once a profile reports opt-in as false. For example, if the first
        // two fetches still show opt-in and the third does not, the loop stops after three rounds.
        // After ten opted-in fetches, the assertion below fails.
        for (int i = 0; i < 10 && (profile.get() == null || profile.get().getOptIn()); i++) {
            TestSession.settle();
            // Clearing the reference first makes the wait below hold for this round's answer
            // rather than the previous one.
            profile.set(null);
            core.getProfile(new CoreBaseDisposableResponseListener<UserProfile>() {
                @Override public void onSubscribe(Disposable d) { }
                @Override public void onCompletionSuccess(UserProfile response) { profile.set(response); }
                @Override public void onCompletionFailure(String failureMessage) { }
            });
            TestSession.waitFor(() -> profile.get() != null);
        }
        assertFalse(profile.get().getOptIn());
        assertFalse(NotificationFragment.Companion.getOptinFlag());
        // The toggle's colour is waited for rather than asserted at once, because the view can
        // redraw after the profile has already changed.
        TestSession.waitFor(() -> colourOf(toggle) == 0xFF7F33B1); // email_deselected: opted out
    }

    /** The colour the toggle shows at its left edge, beside its text. */
    private static int colourOf(View view) {
        // Needs the view laid out with a non-zero size, because createBitmap rejects a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // x = 2 keeps the sample just inside the left edge, and half the height picks the vertical
        // middle; for a view 120 px tall that is pixel (2, 60).
        return bitmap.getPixel(2, view.getHeight() / 2);
    }
}
