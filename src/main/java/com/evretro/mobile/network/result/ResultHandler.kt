/*
 * Runs a suspending service call and wraps the outcome in a Result: a response that passes its
 * success check becomes a success, otherwise its service message becomes a EvretroError with code
 * 0. HTTP and IO exceptions also become failures; any other exception reaches the caller.
 */
package com.evretro.mobile.network.result

import com.evretro.mobile.model.BaseResponse
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.network.model.result.Result
import java.io.IOException
import retrofit2.HttpException

suspend fun <T : BaseResponse> getResult(call: suspend () -> T): Result<T> {
    return try {
        val response = call.invoke()
        if (response.isSuccessResponse()) {
            Result.success(response)
        } else {
            Result.failure(
                EvretroError(
                    0,
                    response.getServiceMessage(),
                    "", null
                )
            )
        }
    } catch (e: HttpException) {
        handleThrowable<T>(e)
    } catch (e: IOException) {
        handleThrowable<T>(e)
    }
}

/**
 * The error keeps the throwable as its cause and uses its message as the error text.
 */
private fun <T> handleThrowable(throwable: Throwable): Result<T> {
    return Result.failure(EvretroError(0, throwable.message, "", throwable))
}
