/*
 * Runs the login screen against the test back end with FirebaseAnalytics swapped for the SdkEvents
 * shadow, then reads back what the app handed it. The test signs out, types the credentials into
 * the EditText nested in each field layout, clicks login and polls until the shadow's static maps
 * hold the expected entries. Those maps are the only link between the app's calls and the
 * assertions, and they are never cleared.
 */
package com.evretro.mobile.core.analytics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.EditText;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.presentation.activity.LoginActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Signing in on the login screen reaches the analytics SDK: a "login" event with its method, and the signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsManagerTest.SdkEvents.class, instrumentedPackages = "com.google.firebase.analytics")
public class AnalyticsManagerTest {
    /**
     * One BackendRule serves the whole class: JUnit runs a class rule once around all of the
     * class's tests.
     */
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void signInIsLoggedWithItsMethod() throws Exception {
        // The sign-out comes first so the click below runs a fresh email sign-in rather than
        // meeting an existing session.
        CoreConfig.customerCoreInstance().logout(false, null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_address_layout).findViewById(R.id.editText)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.password_layout).findViewById(R.id.editText)).setText("Demo1234!");
        activity.findViewById(R.id.login_btn).performClick();
        // The event is logged after the sign-in request returns, so the map is polled instead of
        // being read right after the click.
        TestSession.waitFor(() -> SdkEvents.logged.containsKey("login"));
        Bundle login = SdkEvents.logged.get("login");
        assertEquals("Email", login.getString("method"));
        assertEquals("Login", login.getString("event_action"));
        // The user property is set separately from the event, so it gets its own wait rather than
        // relying on the login event's arrival.
        TestSession.waitFor(() -> "Signed In".equals(SdkEvents.properties.get("sign_in_status")));
    }

    /** Records what the app hands to the analytics SDK. */
    @Implements(FirebaseAnalytics.class)
    public static class SdkEvents {
        /**
         * Static so the test can read what shadow instances recorded; concurrent because the app
         * may call the SDK off the test thread. Keyed by event name, so a repeated event replaces
         * the earlier bundle.
         */
        static final Map<String, Bundle> logged = new ConcurrentHashMap<>();
        static final Map<String, String> properties = new ConcurrentHashMap<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // A null bundle is stored as an empty one because ConcurrentHashMap rejects null
            // values.
            logged.put(name, params == null ? new Bundle() : params);
        }

        @Implementation
        protected void setUserProperty(String name, String value) {
            // Null values are dropped for the same reason, so clearing a property leaves its last
            // non-null value in the map.
            if (value != null) properties.put(name, value);
        }
    }
}
