/*
 * Turns incoming Firebase push messages into Android system notifications. onMessageReceived reads
 * the data payload and goes on only when "is_ci_notification" parses as true. showNotification
 * then checks the NotificationRepository so each message_id is shown once, picks either the
 * deep-link path or the activity-launch path, and records the id afterwards. Both paths use the
 * ConnectPushNotification held by ConnectTracker, or build one with the small icon stored in the
 * app-private preferences file. They post only when that icon resolves. The repository is created
 * on first use and reused by later calls.
 */
package com.brarinex.connectsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;

class ConnectTrackerNotificationCore {

    /**
     * Static counter shared by every instance for the lifetime of the process; each notification
     * without a deep link takes the next value as its id, so those notifications don't replace one
     * another.
     */
    private static int notification_id = 0;
    ConnectSDKPreferences connectSDKPreferences;
    NotificationRepository notificationRepository;
    private Context context;

    ConnectTrackerNotificationCore(Context context){
        this.context = context;
    }


    /**
     * Reads from the preferences file named after the app package and returns null when no class
     * name was stored. The requireNonNull check throws only if ConnectSDKPreferences.instance() is
     * null; the value itself is read straight through the Context.
     */
    String getActivityClass() {
        Objects.requireNonNull(ConnectSDKPreferences.instance());
        return context.getSharedPreferences(
                "BrariNexPrefsFile_" + context.getPackageName(), Context
                        .MODE_PRIVATE).getString("notificationActivityClass",
                null);
    }

    /**
     * Same preferences file as getActivityClass; returns 0 when no icon was stored.
     */
    int getNotificationSmallIcon() {
        Objects.requireNonNull(ConnectSDKPreferences.instance());
        return context.getSharedPreferences(
                "BrariNexPrefsFile_" + context.getPackageName(), Context
                        .MODE_PRIVATE).getInt("notificationSmallIcon",
                0);
    }

    /**
     * Tapping the notification fires ACTION_VIEW on deep_link_url, so whichever app handles that
     * URI opens it, with message_id passed as an extra.
     */
    void showNotificationWithDeeplinking(String deep_link_url, String message, String appName, String message_id) {

        ConnectPushNotification connectPushNotification = ConnectTracker.getNotification();

        if (connectPushNotification == null) {
            connectPushNotification = new ConnectPushNotification(context);
            connectPushNotification.setSmallIcon(getNotificationSmallIcon());
            LogUtils.i("ConnectPushNotification is not defined. Creating new instance.");
        }

        // Starts from the shared default builder rather than connectPushNotification.build(), so
        // only the icon is taken from the ConnectPushNotification here.
        Notification.Builder builder = ConnectPushNotification.getDefaulNotificationBuilder(context)
                .setAutoCancel(true)
                .setSmallIcon(connectPushNotification.getNotificationIcon())
                .setContentTitle(appName)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(message);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.putExtra("message_id", message_id);
        browserIntent.setData(Uri.parse(deep_link_url));

        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification for the same URI
        // reuses the outstanding PendingIntent and overwrites its message_id extra; a different
        // URI gives a separate PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
            builder.setContentIntent(PendingIntent
                    .getActivity(context, 0, browserIntent, flags));
        } else {
            flags = flags | PendingIntent.FLAG_MUTABLE;
            builder.setContentIntent(PendingIntent
                    .getActivity(context, 0, browserIntent, flags));
        }

        // When the icon doesn't resolve, nothing is posted, but showNotification still records the
        // id. The tag is message_id and the id is the current time in milliseconds cast to int,
        // which keeps only the low 32 bits.
        if (DrawableUtils.iconExists(context, connectPushNotification.get_smallIcon())) {
            notificationManager
                    .notify(message_id, (int) System.currentTimeMillis(),
                            builder.build());
        }


    }

    /**
     * Entry point for a received push. Any exception is caught and logged here, so a malformed
     * payload never propagates to the caller.
     */
    void onMessageReceived(RemoteMessage message) {
        try {

            LogUtils.d("Push notification received.", true);

            Map<String, String> data = message.getData();

            String ci_notification_str = data.get("is_ci_notification");

            boolean ci_notification = false;
            // A missing or empty flag counts as false; parseBoolean returns true only for "true"
            // in any letter case.
            if (ci_notification_str != null && !ci_notification_str.equals("")) {
                ci_notification = Boolean.parseBoolean(ci_notification_str);
            }

            if(ci_notification) {
                String deep_link_url = data.get("deep_link");
                String message_text = data.get("message");
                String message_id = data.get("message_id");
                // Two ids exist: message_id from the data payload drives deduplication and the
                // intent extra, while the Firebase message id and sent time are only logged.
                String messageId = message.getMessageId();
                long sandTime = message.getSentTime();

                showNotification(deep_link_url, message_text, message_id, messageId, sandTime);
            } else {
                LogUtils.e("Notification will not be handled by the SDK.", true);
            }
        } catch (Exception e) {
            LogUtils.e("Not possible to show push notification.", true);
            LogUtils.e("Exception.", e);
        }
    }

    /**
     * Deduplicates by message_id, then chooses the display path by whether a deep link is present.
     */
    void showNotification(String deep_link_url, String message, String message_id, String messageId, long sandTime){
        try {

            LogUtils.d(String.format("Push notification data: Message Id: %s, Message: %s, Deep Link: %s, MessageId: %s, Sent Time: %s", message_id, message, deep_link_url,  messageId, sandTime));

            // Stays "" when the label lookup throws, for example when labelRes is 0.
            String appName = "";
            try {
                appName = context.getString(context.getApplicationInfo().labelRes);
            } catch (Exception ex) {
                // Do nothing
            }

            if (!getNotificationRepository().exists(message_id)) {

                if (!StringUtils.isNullOrEmpty(deep_link_url)) {
                    showNotificationWithDeeplinking(deep_link_url, message, appName, message_id);
                } else {
                    showNotificationWithoutDeeplinking(message_id, message, appName);
                }

                // Recorded after the display attempt, even when the icon check skipped posting. An
                // exception before this line leaves the id unrecorded, so a redelivered message
                // can be tried again.
                getNotificationRepository().insert(message_id);

            } else {
                LogUtils.d("Notification already exists in database.");
            }
        } catch (Exception e) {
            LogUtils.e("Not possible to show push notification.", true);
            LogUtils.e("Exception.", e);
        }
    }

    /**
     * Opens the configured activity, falling back to the app's launcher activity. If neither
     * resolves, the notification is posted without a tap action.
     */
    void showNotificationWithoutDeeplinking(String message_id, String message, String appName){
        String activityName;
        Class activityClass = null;
        PendingIntent pIntent = null;

        LogUtils.i("this.getClass().getPackageName(): " + context.getPackageName());

        try {
            activityName = getActivityClass();
            // A null stored name makes Class.forName throw, which sends control to the launcher
            // fallback.
            activityClass = Class.forName(activityName);
        } catch (Exception ex) {
            LogUtils.e("Error onMessageReceived.", ex);
            try {
                // getLauncherActivityName throws when the package has no launch intent; that is
                // caught below and leaves activityClass null.
                activityName = getLauncherActivityName();
                activityClass = Class.forName(activityName);
            } catch (Exception ignore) {
                LogUtils.e("Error onMessageReceived.", ignore);
                activityName = null;
            }
        }

        if (activityClass != null) {
            Intent intent = new Intent();
            // The intent is built by name; activityClass serves only to confirm the class loads.
            intent.setClassName(context, activityName);
            intent.putExtra("message_id", message_id);
            // If the activity is already on top, it receives the intent through onNewIntent
            // instead of a new instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pIntent = PendingIntent
                    .getActivity(context, notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }

        LogUtils.i("onMessageRecieved() message_id: " + message_id);

        ConnectPushNotification connectPushNotification = ConnectTracker.getNotification();

        if (connectPushNotification == null) {
            connectPushNotification = new ConnectPushNotification(context);
            connectPushNotification.setSmallIcon(getNotificationSmallIcon());
            LogUtils.i("ConnectPushNotification is not defined. Creating new instance.");
        }

        // This path starts from the ConnectPushNotification's own builder, so its settings carry
        // over before the title and text are set.
        Notification.Builder builder = connectPushNotification.build();
        builder.setContentTitle(appName)
                .setContentTitle(appName)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND);

        if (pIntent != null) {
            builder.setContentIntent(pIntent);
        }

        NotificationManager notif =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (DrawableUtils.iconExists(context, connectPushNotification.get_smallIcon())) {
            Notification notification = builder.build();
            // Post-increment: the first notification gets id 0, the next 1, and so on.
            notif.notify(notification_id++, notification);
        }

    }

    String getLauncherActivityName() {
        return context.getPackageManager().getLaunchIntentForPackage(context.
                getPackageName()).getComponent().getClassName();
    }

    /**
     * Created on the first call and reused after that, so every call within the instance shares
     * one repository.
     */
    NotificationRepository getNotificationRepository() {
        if (notificationRepository == null) {
            notificationRepository = new NotificationRepository(this.context);
        }
        return notificationRepository;
    }
}
