package com.evretro.mobile.core.concurrent;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the {@link Runnable} a subclass supplies in {@link #task()} on the UI thread: at once when
 * execute() is called there, otherwise posted to the main looper.
 */
public abstract class UIThreadManager {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected abstract Runnable task();

    public void execute() {
        Runnable runnable = task();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
