package com.brarinex.connectsdk;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads after the pool with a running number.
 */
class ThreadPoolFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    ThreadPoolFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name + "-" + count.incrementAndGet());
    }
}
