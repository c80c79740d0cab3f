// Stand-in for the Localytics SDK (not served): the messaging callback; the app adjusts a push notification before it is shown.
package com.localytics.android;

import androidx.core.app.NotificationCompat;

public interface MessagingListenerV2 {
    NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder, PushCampaign campaign);
}
