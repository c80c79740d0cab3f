package com.evretro.mobile.core.concurrent;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the {@link Runnable} a subclass supplies in {@link #task()} on the UI thread: posted to the
 * main looper, so a callback reported on the UI thread runs after the caller's current work (a bag
 * observer's onUpdating, sent before an item is added, reads the bag once the item is in).
 */
public abstract class UIThreadManager {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected abstract Runnable task();

    public void execute() {
        MAIN_HANDLER.post(task());
    }
}
