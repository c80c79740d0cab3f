package com.evretro.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.component.security.PowManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.disposables.Disposable;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: signs a customer in through the app's CustomerCore and waits for back-end answers. */
public final class TestSession {

    private TestSession() {
    }

    public static CustomerCore signIn(String email, String password) throws InterruptedException {
        CustomerCore core = CoreConfig.customerCoreInstance();
        core.logout(false, null); // a session of an earlier test class is unknown to this class's back end
        // Sign-in waits for a proof-of-work run. A run already going (started by the screen's own requests, or one whose
        // answer an earlier test's main looper dropped) takes no new listener, so that sign-in is lost as a tap would be: tap again.
        for (int attempt = 0; attempt < 3 && !core.isUserLoggedIn(); attempt++) {
            PowManager.Companion.setChallengeStarted(false);
            core.login(email, password, new CustomerCore.LoginCallback() {
                @Override public void onSubscribe(Disposable d) { }
                @Override public void onCompletionSuccess(int loginType, UserProfile userProfile) { }
                @Override public void onCompletionFailure(int loginType, String errorMessage) { }
                @Override public void onCredentialFailure(int loginType, String errorMessage) { }
                @Override public void onSocialAccountNotExist(int loginType, String accessToken) { }
            });
            poll(core::isUserLoggedIn, 100);
        }
        assertTrue(core.isUserLoggedIn());
        return core;
    }

    /** Opens the settings hub, then signs the seeded customer in (the session tokens are fetched once the app is in the foreground). */
    public static Activity openSettingsSignedIn() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AccountSectionsActivity.class)
                .putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.Settings);
        Activity activity = Robolectric.buildActivity(AccountSectionsActivity.class, intent).setup().get();
        signIn("demo@example.com", "Demo1234!");
        settle();
        return activity;
    }

    /** Runs the main looper until the condition holds (at most 10 s); the clock moves on, so guarded taps pass. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        poll(done, 200);
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the app starts the given screen and returns its intent (the screens started before it are passed over). */
    public static Intent waitForStarted(Class<? extends Activity> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Runs the main looper in 50 ms steps, at most the given number, until the condition holds. */
    private static void poll(BooleanSupplier done, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Scrolls the view into sight as a finger would (through the scrolling views around it); true when the screen then shows it whole. */
    public static boolean inSight(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect seen = new Rect();
        return view.getHeight() > 0 && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight();
    }

    /** A dialog's panel that hides what lies under it: a background that paints every pixel opaque. */
    public static boolean opaque(View panel) {
        return panel.getBackground() != null && panel.getBackground().getOpacity() == PixelFormat.OPAQUE;
    }

    /** Lets the one-second guard of the app's tap listeners pass before the next tap. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
