/*
 * Checks the survey notification path twice: once from an order, through the manager's alarm
 * scheduling and AppStart's firing of due alarms, and once by calling the receiver's onReceive
 * directly with a built intent. A class-wide flag switches the survey on for carry-out, and the
 * first test waits for the remote config values to show it before scheduling. Both tests read the
 * posted notification back from Robolectric's NotificationManager shadow by id. That id is the
 * order id in the first test and the request id the intent carries in the second.
 */
package com.evretro.mobile.core.notification.medallia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.evretro.backend.BackendServer;
import com.evretro.mobile.AppStart;
import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.core.notification.medallia.di.MedalliaModule_ProvideMedalliaNotificationManagerFactory;
import com.evretro.mobile.features.medallia.MedalliaResultActivity;
import com.evretro.mobile.model.order.ScheduledCheckIn;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The survey alarm posts the survey notification; tapping it opens the result screen, whose manager the app's Hilt component injects. */
@RunWith(RobolectricTestRunner.class)
public class MedalliaBroadcastReceiverTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    /** The flag service's survey set-up: carry-out orders get survey form-7 at once. */
    @BeforeClass
    public static void surveyOn() throws Exception {
        // The survey value has one order mode, carry-out, enabled with delayTime 0, and the same
        // form id for both platforms.
        BackendServer.setFlag(RemoteConfigKeys.mobileVOCSurvey, "{\"androidSurveyID\":\"form-7\",\"iOSSurveyID\":\"form-7\","
                + "\"orderModes\":[{\"delayTime\":0,\"enabled\":true,\"type\":\"carryout\"}]}");
    }

    /**
     * A carry-out order scheduled for a pickup time, handed to the manager the bag is injected with (as the bag's
     * scheduledOrderSuccess does), sets the survey alarm; the alarm service fires it at the pickup time, not before,
     * and the survey notification shows.
     */
    @Test
    public void carryOutOrderSchedulesSurveyNotification() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Without this wait the manager could read the survey setting as absent and set no alarm.
        TestSession.waitFor(() -> RemoteConfigValues.getMobileVOCSurvey() != null); // the flag client's first fetch has arrived
        Order order = new Order();
        order.setOrderId(5001);
        order.setOrderMode(new OrderMode("2", "Carry-Out"));
        // Dividing by 1000 drops the milliseconds, so pickup is a whole second 1001 to 2000 ms
        // ahead. If the clock reads 750 ms past a second, pickup is 1250 ms away.
        long pickup = (System.currentTimeMillis() / 1000 + 2) * 1000; // the check-in time format has whole seconds
        // The pattern has no fraction or zone, which is why pickup was rounded down to a whole
        // second above; it formats in the JVM's default zone.
        order.setScheduledCheckIn(new ScheduledCheckIn("SUCCESS", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(pickup)), 5, false));
        // The module factory's static provide method builds the manager straight from the context,
        // with no component involved.
        MedalliaModule_ProvideMedalliaNotificationManagerFactory.provideMedalliaNotificationManager(context).scheduleAlarmNotification(order);

        // Pickup is still in the future here, so no alarm may fire yet.
        assertEquals(0, AppStart.fireDueAlarms().size());
        // Math.max keeps the sleep from going negative, which Thread.sleep rejects, in case
        // scheduling took past the pickup time.
        Thread.sleep(Math.max(0, pickup - System.currentTimeMillis()));
        // After the sleep exactly one alarm is due, and it targets the survey receiver.
        assertEquals(Collections.singletonList(".core.notification.medallia.MedalliaBroadcastReceiver"), AppStart.fireDueAlarms());
        // The notification is looked up by 5001, the order id set above.
        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(5001);
        assertEquals(context.getString(R.string.medallia_survey_title), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void surveyAlarmPostsNotificationThatOpensTheInjectedResultScreen() {
        Context context = ApplicationProvider.getApplicationContext();
        // The request id 42 becomes the notification id read back below; the form id and order
        // mode 2 ride along as extras.
        Intent alarm = new Intent(context, MedalliaBroadcastReceiver.class)
                .putExtra(MedalliaBroadcastReceiver.MEDALLIA_REQUEST_ID_KEY, 42)
                .putExtra(MedalliaBroadcastReceiver.MEDALLIA_FORM_ID_KEY, "form-1")
                .putExtra(MedalliaBroadcastReceiver.MEDALLIA_ORDER_MODE_ID_KEY, 2);
        // Calling onReceive directly skips the alarm service entirely.
        new MedalliaBroadcastReceiver().onReceive(context, alarm);

        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(42);
        assertEquals(context.getString(R.string.medallia_survey_title),
                posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A PendingIntent can carry several intents as a back stack; the last saved one is the
        // screen a tap brings up.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntents()[shadowOf(posted.contentIntent).getSavedIntents().length - 1];
        assertEquals(MedalliaResultActivity.class.getName(), tap.getComponent().getClassName());

        // Building the screen from the tap intent gives it the same extras the notification would
        // deliver.
        MedalliaResultActivity result = Robolectric.buildActivity(MedalliaResultActivity.class, tap).setup().get();
        // A non-null field shows that setup ran the Hilt injection into the activity.
        assertNotNull(result.medalliaNotificationManager);
        // With those extras the result screen finishes during setup.
        assertTrue(result.isFinishing());
    }
}
