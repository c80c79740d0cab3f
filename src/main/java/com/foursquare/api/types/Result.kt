package com.foursquare.api.types

/**
 * The outcome of an SDK call: a value when isOk, otherwise the error that stopped it.
 */
class Result<T> private constructor(
    private val value: T?,
    val err: Exception?
) {
    val isOk: Boolean
        get() = err == null

    /**
     * The value of a successful call; reading it from a failed one throws the failure.
     */
    val result: T
        get() {
            if (err != null) {
                throw IllegalStateException("Result is an error", err)
            }
            @Suppress("UNCHECKED_CAST")
            return value as T
        }

    companion object {
        @JvmStatic
        fun <T> ok(value: T): Result<T> = Result(value, null)

        @JvmStatic
        fun <T> error(err: Exception): Result<T> = Result(null, err)
    }
}
