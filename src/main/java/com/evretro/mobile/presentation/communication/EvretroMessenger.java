/*
 * Builds one instance of each push messaging provider in a static array when the class loads;
 * start passes the application to each of them in array order, Localytics first and then
 * Salesforce.
 */
package com.evretro.mobile.presentation.communication;

import android.app.Application;

import com.evretro.mobile.presentation.communication.provider.MessagingProvider;
import com.evretro.mobile.presentation.communication.provider.localytics.LocalyticsMessagingProvider;
import com.evretro.mobile.presentation.communication.provider.salesforce.SalesForceMessagingProvider;

/**
 * Starts every push messaging provider of the app once, when the application is created.
 */
public class EvretroMessenger {

    private static final MessagingProvider[] sProviders = {
            new LocalyticsMessagingProvider(),
            new SalesForceMessagingProvider()
    };

    /**
     * Has no instances; only the static start is called.
     */
    private EvretroMessenger() {
    }

    public static void start(Application application) {
        for (MessagingProvider provider : sProviders) {
            provider.start(application);
        }
    }
}
