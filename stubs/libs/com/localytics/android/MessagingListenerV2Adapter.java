// Stand-in for the Localytics SDK (not served): the messaging callback's default: the notification is shown as built.
package com.localytics.android;

import androidx.core.app.NotificationCompat;

public class MessagingListenerV2Adapter implements MessagingListenerV2 {
    @Override
    public NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder, PushCampaign campaign) {
        return builder;
    }
}
