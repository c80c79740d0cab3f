/*
 * Sets up Localytics push messaging. On start it tries to register push and attach a listener that
 * gives every Localytics notification the app's notification icon and auto-cancel. If that attempt
 * throws, it auto-integrates Localytics with the application and tries once more, ignoring the
 * second result.
 */
package com.evretro.mobile.presentation.communication.provider.localytics;

import android.app.Application;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.localytics.android.Localytics;
import com.localytics.android.MessagingListenerV2;
import com.localytics.android.MessagingListenerV2Adapter;
import com.localytics.android.PushCampaign;
import com.evretro.mobile.R;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.communication.provider.MessagingProvider;

public class LocalyticsMessagingProvider implements MessagingProvider {

    /**
     * Created together with the provider, so every activation attempt attaches this same listener
     * instance.
     */
    MessagingListenerV2 mMessagingListener = new MessagingListenerV2Adapter() {
        @NonNull
        @Override
        public NotificationCompat.Builder localyticsWillShowPushNotification(@NonNull NotificationCompat.Builder builder, @NonNull PushCampaign campaign) {
            return builder.setSmallIcon(R.drawable.ic_notification).setAutoCancel(true);
        }
    };

    @Override
    public void start(Application application) {
        if (application != null) {
            if (!activateLocalyticsPushNotification()) {
                Localytics.autoIntegrate(application);
                activateLocalyticsPushNotification();
            }
        }
    }

    private boolean activateLocalyticsPushNotification() {
        boolean isActive = false;
        try {
            // Must include the Sender ID for GCM registration.
          if (!shouldDeactivateGCM()) {
              Localytics.registerPush("YOUR_GCM_SENDER_ID");
          }

            Localytics.setMessagingListener(mMessagingListener);

            // Reached only when neither call threw, so true means the listener was set.
            isActive = true;
        }
        catch (Exception e) {
            //Not Active
        }

        return isActive;
    }

    private boolean shouldDeactivateGCM() {
        Boolean isFCMEnabled = EvretroSharedPreferences.FCMEnabled.getBooleanValueInDefaultContext();
        if (isFCMEnabled == null) {
            return false;
        }
        if (isFCMEnabled) {
            return true;
        }
        return false;
    }
}
