/*
 * Builds a new executor on every call, with 50 core and 50 maximum threads over an unbounded
 * queue. Its threads are created by a ThreadPoolFactory given "async-client".
 */
package com.brarinex.connectsdk;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ThreadPoolExecutorHelper {

    public static Executor getThreadPool(){

        // Fixed pool of 50 threads; idle core threads are released after 3 seconds.
        ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(50, 50, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolFactory("async-client"));

        // Lets core threads exit too, so an idle pool ends up with no threads.
        mThreadPool.allowCoreThreadTimeOut(true);

        return mThreadPool;
    }
}
