/*
 * Process-wide fixed thread pool for background work, built on the first getInstance call. It has
 * as many threads as processors, but never fewer than two: one core gives 2 threads and eight
 * cores give 8, and further tasks wait in the queue.
 */
package com.evretro.mobile.core.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads on which the core managers run their work.
 */
public class CoreExecutor {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CoreExecutor sInstance;

    private final ExecutorService mExecutorService;

    private CoreExecutor() {
        mExecutorService = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    }

    public static CoreExecutor getInstance() {
        if (sInstance == null) {
            synchronized (CoreExecutor.class) {
                if (sInstance == null)
                    sInstance = new CoreExecutor();
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutorService.execute(runnable);
    }
}
