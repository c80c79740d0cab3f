/*
 * IntentService that only logs the intents it handles on its worker thread. When the extras hold a
 * "message_id" key, that id is written to the info log. Intents with no extras, or without that
 * key, log only the entry line.
 */
package com.brarinex.connectsdk;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public class NotificationIntentService extends IntentService {

    private final static String LOG_TAG = "NotIntentService";

    public NotificationIntentService(){

        super("NotIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        LogUtils.i(String.format("%s - NotificationIntentService onHandleIntent", LOG_TAG));

        Bundle extras = intent.getExtras();

        if (extras != null && extras.containsKey("message_id")) {

            String messageId = extras.getString("message_id");

            LogUtils.i(String.format("%s - NotificationActivityService onNewIntent %s", LOG_TAG, messageId));
        }
    }
}
