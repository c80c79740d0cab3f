/*
 * Observes the whole process's lifecycle and records whether the app is in the foreground. Its
 * class name also names the preferences file that holds the first-run flags.
 */
package com.evretro.mobile.config.feature;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class ApplicationLifecycleListener implements DefaultLifecycleObserver {

    private static volatile boolean sInForeground;

    public static boolean isInForeground() {
        return sInForeground;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        sInForeground = true;
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        sInForeground = false;
    }
}
