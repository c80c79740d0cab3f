/*
 * The outcome of a call: either its value or a EvretroError. A Throwable given as the failure is
 * carried as a EvretroError made from it.
 */
package com.evretro.mobile.network.model.result

import com.evretro.mobile.network.model.EvretroError

/**
 * Success and failure are told apart by error alone. A null error means success even when value is
 * null, so a Result<String?> can hold a null success. mapValue, onSuccess and onFailure all branch
 * on the same test, and the last two return this so calls can be chained.
 */
class Result<out T> @PublishedApi internal constructor(
    @PublishedApi internal val value: T?,
    @PublishedApi internal val error: EvretroError?
) {

    val isSuccess: Boolean get() = error == null

    val isFailure: Boolean get() = error != null

    fun getOrNull(): T? = value

    fun errorOrNull(): EvretroError? = error

    /**
     * Transforms only a success. A failure passes its error into a new Result unchanged, and
     * transform never runs.
     */
    inline fun <R> mapValue(transform: (T) -> R): Result<R> {
        @Suppress("UNCHECKED_CAST")
        return if (error == null) Result(transform(value as T), null) else Result(null, error)
    }

    inline fun onSuccess(action: (T) -> Unit): Result<T> {
        if (error == null) {
            @Suppress("UNCHECKED_CAST")
            action(value as T)
        }
        return this
    }

    inline fun onFailure(action: (EvretroError) -> Unit): Result<T> {
        if (error != null) {
            action(error)
        }
        return this
    }

    companion object {
        fun <T> success(value: T): Result<T> = Result(value, null)

        fun <T> failure(error: EvretroError): Result<T> = Result(null, error)

        fun <T> failure(throwable: Throwable): Result<T> = Result(null, EvretroError.fromThrowable(throwable))
    }
}
