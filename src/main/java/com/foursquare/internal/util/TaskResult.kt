package com.foursquare.internal.util

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.foursquare.api.types.Result

/**
 * Blocks until the task finishes and wraps its outcome; a failed or cancelled task gives an error
 * result instead of throwing.
 */
fun <T> Task<T>.await(): Result<T> {
    return try {
        Result.ok(Tasks.await(this))
    } catch (e: Exception) {
        Result.error(e)
    }
}
