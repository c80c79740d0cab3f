/*
 * Builds and posts the app's geofence notifications, one at a time, under a single fixed
 * notification ID. Each public show method picks a title and message from string resources. It
 * then builds an Intent to HomeActivity with the order extras and flags, and hands it to
 * createNotification. createNotification wraps that Intent in a PendingIntent, makes sure the
 * channel exists and posts the notification. Only showCorrectLocationNotification also saves the
 * geofence model as JSON in GeofenceManager and may add a check-in action.
 * clearGeoFenceNotification removes whatever is posted under the shared ID.
 */
package com.evretro.mobile.core.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.geofence.GeoFenceModel;
import com.evretro.mobile.component.geofence.GeofenceManager;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;

import org.joda.time.DateTime;

public class NotificationUtil {
    /**
     * Channel ID that createNotification deletes on Android O and later whenever it still exists,
     * so only CHANNEL_ID is left in use.
     */
    private static final String OLD_CHANNEL_ID = "Default";
    private static final String CHANNEL_NAME = "Wendy's";
    /**
     * Every notification here goes to this channel; it is created before each notify call on
     * Android O and later.
     */
    private static final String CHANNEL_ID = "default_notification";
    /**
     * Shared by every notification here, so each new one replaces the one already showing. It is
     * also the request code of the check-in action PendingIntent, which keeps that intent apart
     * from content intents, which use 0.
     */
    private static final int GEO_FENCE_NOTIFICATION_ID = 1001;
    /**
     * Pattern passed to EvretroLocation.getFormattedDate for the closing time; in standard patterns
     * HH is the 24-hour field and a is the am/pm marker.
     */
    private static final String DATE_FORMATTED_LAB = "HH:mm a";

    public static void showCorrectLocationNotification(Context mContext, Order order, GeoFenceModel geoFenceModel) {

        // Mode id 2 posts nothing and stores no geofence model. Id 0 is drive thru. Any other id
        // gets the standard message plus a check-in action.
        if (order.getOrderMode().getId() == OrderMode.CARRY_OUT_ID) {
            // Do Nothing
            return;
        }
        String title = mContext.getString(R.string.correct_location_header);
        String message;
        if (order.getOrderMode().getId() == OrderMode.DRIVE_THRU_ID) { // Drive Thru
            message = mContext.getString(R.string.correct_location_message_drive_thru);
        } else {
            message = mContext.getString(R.string.correct_location_message);
        }

        Intent notificationIntent = new Intent(mContext, HomeActivity.class);
        // Both this tap intent and the action intent carry the order under serviceOrder plus the
        // CallingFromGeoFenceOrderStatus flag; only the action intent adds direct_check_in.
        notificationIntent.putExtra("serviceOrder", order);
        notificationIntent.putExtra(EvretroActivity.CALLING_FROM_GEOFENCE_ORDER_STATUS, true);
        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity at the top of its task and
        // delivers these extras to it, instead of stacking a new instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The model is saved as JSON before either branch below, so it is stored even on the
        // drive-thru path that shows no action.
        GeofenceManager.getInstance().setGeoFenceModel(new Gson().toJson(geoFenceModel));
        Intent actionIntent = new Intent(mContext, HomeActivity.class);
        actionIntent.putExtra("serviceOrder", order);
        actionIntent.putExtra("direct_check_in", true);
        actionIntent.putExtra(EvretroActivity.CALLING_FROM_GEOFENCE_ORDER_STATUS, true);

        actionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Uses request code GEO_FENCE_NOTIFICATION_ID rather than 0. Extras do not count when
        // PendingIntents are matched, so sharing code 0 with the same target activity would make
        // this intent collide with the content intent.
        PendingIntent actionPendingIntent =
                PendingIntent.getActivity(mContext, GEO_FENCE_NOTIFICATION_ID, actionIntent, getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        // Drive thru gets no action button, so actionPendingIntent is built but not passed on this
        // branch.
        if (order.getOrderMode().getId() == OrderMode.DRIVE_THRU_ID) { // Drive Thru
            createNotification(mContext, title, message, notificationIntent, null);
        } else {
            createNotification(mContext, title, message, notificationIntent, actionPendingIntent);
        }
    }

    public static void showWrongLocationNotification(Context context, Order order, GeoFenceModel geoFenceModel) {
        String title = context.getString(R.string.wrong_location_notification_header);
        String message = context.getString(R.string.wrong_location_notification_detail);

        Intent notificationIntent = new Intent(context, HomeActivity.class);
        notificationIntent.putExtra("serviceOrder", order);
        notificationIntent.putExtra(EvretroActivity.CALLING_FROM_GEOFENCE_ORDER_STATUS, true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        createNotification(context, title, message, notificationIntent, null);
    }

    public static void showWrongLocationDiningRoomClosedNotification(Context mContext, Order order, GeoFenceModel geoFenceModel) {
        EvretroLocation location = geoFenceModel.getOrderLocation();
        String title;
        String message;

        title = mContext.getString(R.string.wrong_location_close_header);
        String locationClosedTime = mContext.getString(R.string.wrong_location_close_message);

        DateTime localCloseTime = location.getCloseTimeLocally();
        // When the location has no local close time, nothing is posted at all, because the message
        // depends on that time.
        if (localCloseTime != null) {
            // The formatted time is uppercased and put into the resource string, which must hold
            // one string placeholder for String.format.
            message = String.format(locationClosedTime, location.getFormattedDate(DATE_FORMATTED_LAB, localCloseTime).toUpperCase());

            Intent notificationIntent = new Intent(mContext, HomeActivity.class);
            notificationIntent.putExtra("serviceOrder", order);
            notificationIntent.putExtra(EvretroActivity.CALLING_FROM_GEOFENCE_ORDER_STATUS, true);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            createNotification(mContext, title, message, notificationIntent, null);
        }
    }

    public static void showAllLocationClosedNotification(Context mContext, Order order, GeoFenceModel geoFenceModel) {
        String title;
        String message;

        title = mContext.getString(R.string.bummer);
        message = mContext.getString(R.string.original_location_close_message);

        // Unlike the other show methods, this intent has no serviceOrder extra, so HomeActivity
        // receives only the geofence flag.
        Intent notificationIntent = new Intent(mContext, HomeActivity.class);
        notificationIntent.putExtra(EvretroActivity.CALLING_FROM_GEOFENCE_ORDER_STATUS, true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        createNotification(mContext, title, message, notificationIntent, null);
    }

    public static void showDoesNotHaveMobileOrderNotification(Context mContext, Order order, GeoFenceModel geoFenceModel) {
        String title;
        String message;

        title = mContext.getString(R.string.are_you_here);
        message = mContext.getString(R.string.no_mobile_ordering_at_this_location);

        Intent notificationIntent = new Intent(mContext, HomeActivity.class);
        notificationIntent.putExtra("serviceOrder", order);
        notificationIntent.putExtra(EvretroActivity.CALLING_FROM_GEOFENCE_ORDER_STATUS, true);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        createNotification(mContext, title, message, notificationIntent, null);
    }

    private static int getPendingIntentFlag(int intentFlag) {
        int pendingIntentFlag;
        // On Android S (API 31) and later this adds FLAG_IMMUTABLE to the caller's flag; below S it
        // returns the caller's flag unchanged. Example: FLAG_CANCEL_CURRENT gives
        // FLAG_IMMUTABLE | FLAG_CANCEL_CURRENT on API 31 and FLAG_CANCEL_CURRENT on API 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE | intentFlag;
        } else {
            pendingIntentFlag = intentFlag;
        }
        return pendingIntentFlag;
    }

    private static void createNotification(Context mContext, String title, String message, Intent notificationIntent, PendingIntent actionPendingIntent) {
        // Every content intent uses request code 0 and the same target, so each one matches the
        // previous one. FLAG_CANCEL_CURRENT cancels the older one so the new extras apply.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(mContext, 0, notificationIntent, getPendingIntentFlag(PendingIntent.FLAG_CANCEL_CURRENT));

        // BigTextStyle repeats the message so the notification can expand past one line;
        // auto-cancel dismisses it when tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // Only showCorrectLocationNotification passes an action, and only for orders that are not
        // drive thru; the action reuses the small icon and a fixed label.
        if (actionPendingIntent != null) {
            mBuilder.addAction(R.drawable.ic_notification, mContext.getString(R.string.correct_location_action_message), actionPendingIntent);
        }

        // Get an instance of NotificationManager
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null; in that case no channel work is done and nothing is
        // posted.
        if (notificationManager != null) {
            // Channels exist only from Android O on. Creating one that already exists adds no
            // duplicate, so doing this before every post keeps the channel in place before notify
            // runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);

                NotificationChannel oldChannel = notificationManager.getNotificationChannel(OLD_CHANNEL_ID);
                if (oldChannel != null) {
                    notificationManager.deleteNotificationChannel(OLD_CHANNEL_ID);
                }
            }
            // Posting with the fixed ID replaces any notification left by the other show methods.
            notificationManager.notify(GEO_FENCE_NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Cancels the single ID that every show method posts under, so it removes whichever geofence
     * notification is showing.
     */
    public static void clearGeoFenceNotification(Context mContext) {
        // Get an instance of NotificationManager
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancel Notification
        if (notificationManager != null)
            notificationManager.cancel(GEO_FENCE_NOTIFICATION_ID);
    }

    /**
     * Takes its context from the application instance rather than a parameter, so it works without
     * a Context as long as the application exists. It reports the app-wide setting, not the state
     * of any one channel.
     */
    public static boolean areNotificationsEnabled() {
        NotificationManagerCompat notificationManagerCompat =
                NotificationManagerCompat.from(EvretroApplication.getInstance().getBaseContext());
        return notificationManagerCompat.areNotificationsEnabled();
    }
}
