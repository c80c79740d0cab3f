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

import com.evretro.mobile.R;
import com.evretro.mobile.features.medallia.MedalliaResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J47: the survey alarm posts the survey notification; tapping it opens the result screen, whose manager the app's Hilt component injects. */
@RunWith(RobolectricTestRunner.class)
public class MedalliaBroadcastReceiverTest {

    @Test
    public void surveyAlarmPostsNotificationThatOpensTheInjectedResultScreen() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent alarm = new Intent(context, MedalliaBroadcastReceiver.class)
                .putExtra(MedalliaBroadcastReceiver.MEDALLIA_REQUEST_ID_KEY, 42)
                .putExtra(MedalliaBroadcastReceiver.MEDALLIA_FORM_ID_KEY, "form-1")
                .putExtra(MedalliaBroadcastReceiver.MEDALLIA_ORDER_MODE_ID_KEY, 2);
        new MedalliaBroadcastReceiver().onReceive(context, alarm);

        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(42);
        assertEquals(context.getString(R.string.medallia_survey_title),
                posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntents()[shadowOf(posted.contentIntent).getSavedIntents().length - 1];
        assertEquals(MedalliaResultActivity.class.getName(), tap.getComponent().getClassName());

        MedalliaResultActivity result = Robolectric.buildActivity(MedalliaResultActivity.class, tap).setup().get();
        assertNotNull(result.medalliaNotificationManager);
        assertTrue(result.isFinishing());
    }
}
