/*
 * The one background executor of the image cache code: disk cache reads and writes run on it, off
 * the main thread and off OkHttp's callback threads.
 */
package com.evretro.mobile.presentation.glide

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object GlideCoreExecutor {

    private const val THREAD_COUNT = 2

    private val executor: ExecutorService by lazy { Executors.newFixedThreadPool(THREAD_COUNT) }

    @JvmStatic
    fun getInstance(): ExecutorService? = executor
}
