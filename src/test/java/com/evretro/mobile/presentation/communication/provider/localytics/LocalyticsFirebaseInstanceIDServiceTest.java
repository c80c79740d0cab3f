/*
 * Two Robolectric tests of the push messaging service. The first calls onNewToken directly and
 * reads the token back from shared preferences. The second sends a received-message broadcast
 * through the messaging library's FcmBroadcastProcessor, finds the service intent it starts,
 * resolves and runs the service the manifest declares for it, and reads the posted notification.
 * It then sends that notification's content intent, builds the tap screen it starts, and checks
 * that the resulting link resolves to the splash activity. The helper next consumes started
 * intents until one matches.
 */
package com.evretro.mobile.presentation.communication.provider.localytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evretro.mobile.TestSession;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.activity.SplashActivity;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** A new push token from the messaging service is kept; a push in the push library's format posts its notification, whose tap opens its link. */
@RunWith(RobolectricTestRunner.class)
public class LocalyticsFirebaseInstanceIDServiceTest {

    @Test
    public void newPushTokenIsStored() {
        // create runs onCreate, so the service has its context before onNewToken is called.
        LocalyticsFirebaseInstanceIDService service =
                Robolectric.buildService(LocalyticsFirebaseInstanceIDService.class).create().get();
        service.onNewToken("push-token-1");
        assertEquals("push-token-1", EvretroSharedPreferences.CurrentFCMToken.getStringValueInDefaultContext());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void libraryFormatPushPostsItsNotificationAndTheTapOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Play services hands the message to the messaging library, which starts the manifest's messaging service
        new FcmBroadcastProcessor(app).process(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("google.message_id", "0:1")
                .putExtra("_ab", "true").putExtra("t", "Free fries").putExtra("a", "Today only")
                .putExtra("uri", "https://m-app-alternate.app.example/rewards"));
        // Other services may be started before the messaging one, so next drops intents until the
        // action matches.
        Intent service = next(() -> shadowOf(app).getNextStartedService(), i -> "com.google.firebase.MESSAGING_EVENT".equals(i.getAction()));
        // The class is taken from the package manager's resolution of the intent, so the test runs
        // whichever service the manifest declares for that action.
        String declared = app.getPackageManager().resolveService(service, PackageManager.MATCH_ALL).serviceInfo.name;
        // startCommand(0, 1) hands the intent to onStartCommand with no flags and start id 1.
        Robolectric.buildService((Class<? extends Service>) Class.forName(declared), service).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        List<Notification> posted = new ArrayList<>();
        // addAll returns true only when it added something, so the condition turns true on the
        // first read that finds a notification.
        TestSession.waitFor(() -> posted.addAll(shadowOf(notifications).getAllNotifications()));
        assertEquals("Free fries", String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));

        posted.get(0).contentIntent.send(); // the tap opens the library's tap screen, which opens the link
        Intent tapScreen = shadowOf(app).getNextStartedActivity();
        // The tap screen's class is not named in the test; it is loaded from the started intent's
        // component.
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(tapScreen.getComponent().getClassName()), tapScreen).setup();
        // The link is the first started activity that carries data.
        Intent link = next(() -> shadowOf(app).getNextStartedActivity(), i -> i.getData() != null);
        assertEquals("https://m-app-alternate.app.example/rewards", link.getDataString());
        // Resolving with flags 0 checks that the manifest routes this link to the splash activity.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    /** Waits for the first of the intents the app starts that matches. */
    private static Intent next(Supplier<Intent> started, Predicate<Intent> wanted) throws InterruptedException {
        Intent[] found = new Intent[1];
        TestSession.waitFor(() -> {
            // Each call consumes intents from the queue; a non-matching one leaves found[0] null
            // and is lost, and the loop stops at the first match or an empty queue.
            for (Intent i; found[0] == null && (i = started.get()) != null; ) {
                found[0] = wanted.test(i) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
