package com.evretro.mobile.presentation.communication.provider;

import android.app.Application;

/**
 * One push messaging service that EvretroMessenger starts with the application.
 */
public interface MessagingProvider {

    void start(Application application);
}
