/*
 * Observes the whole process's lifecycle and records whether the app is in the foreground. Its
 * class name also names the preferences file that holds the first-run flags and the flag it sets
 * on a return from the background, which has the next screen's resume sync the bag.
 */
package com.evretro.mobile.config.feature;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evretro.mobile.EvretroApplication;

public class ApplicationLifecycleListener implements DefaultLifecycleObserver {

    private static volatile boolean sInForeground;
    private volatile boolean mWasStopped; // so the launch's first start is not taken for a return

    public static boolean isInForeground() {
        return sInForeground;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        sInForeground = true;
        if (mWasStopped) { // back from the background: the next screen's resume syncs the bag
            EvretroApplication.getInstance().getSharedPreferences(ApplicationLifecycleListener.class.getName(), 0)
                    .edit().putBoolean("is_move_to_forground", true).apply();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        sInForeground = false;
        mWasStopped = true;
    }
}
