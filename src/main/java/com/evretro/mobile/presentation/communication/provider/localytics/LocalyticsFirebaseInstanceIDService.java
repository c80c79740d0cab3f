/*
 * Receives Firebase messaging callbacks and keeps the Localytics push registration in step with
 * the FCM token stored in shared preferences. A new token triggers an activation, which passes the
 * stored token to Localytics when the FCM flag is true, and then the new token is saved. Messages
 * that Localytics claims are handled by it; one carrying the "fcmupdate" key forces the stored
 * token into Localytics whatever the flag says. All other messages go to Firebase's default
 * handling.
 */
package com.evretro.mobile.presentation.communication.provider.localytics;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.localytics.android.Localytics;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;

import java.util.Map;

public class LocalyticsFirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        activateFCMIfNeeded();
        persistFCMToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();

        Log.v("FirebaseInstanceService", "Message Received");
        if (Localytics.handleFirebaseMessage(data)) {

            if (data.containsKey("fcmupdate")) {
                Log.v("FirebaseInstanceService", "Localytics FCM Token Update Message Received");
                forceFCMActivation();
            }
        } else {
            super.onMessageReceived(message);
        }
    }

    private void persistFCMToken(String token) {
        if (token != null && !token.isEmpty()) {
            Log.v("FirebaseInstanceService", "FCM Token Persisted");
            EvretroSharedPreferences.CurrentFCMToken.setStringValueInDefaultContext(token);
        }
    }

    private void activateFCMIfNeeded() {
        Boolean isFCMEnabled = EvretroSharedPreferences.FCMEnabled.getBooleanValueInDefaultContext();
        // An unset flag means no FCM decision was stored, so nothing is sent to Localytics.
        if (isFCMEnabled == null) {
            return;
        }
        if (isFCMEnabled) {
            updateLocalyticsPushToken(
                    EvretroSharedPreferences.CurrentFCMToken.getStringValueInDefaultContext());
        }
    }

    private void forceFCMActivation() {
        updateLocalyticsPushToken(
                EvretroSharedPreferences.CurrentFCMToken.getStringValueInDefaultContext());
    }

    private void updateLocalyticsPushToken(String token) {
        // Null or empty tokens are ignored, so Localytics keeps whatever registration id it
        // already had.
        if (token != null && !token.isEmpty()) {
            Log.v("FirebaseInstanceService", "Updated Localytics Push Token");
            Localytics.setPushRegistrationId(token);
        }
    }
}
