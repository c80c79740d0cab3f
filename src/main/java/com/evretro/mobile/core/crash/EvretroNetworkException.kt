/*
 * A Throwable that carries a failed call's endpoint, status code and timestamp alongside its
 * message.
 */
package com.evretro.mobile.core.crash

class EvretroNetworkException(
    message: String?,
    val endpoint: String,
    val errorCode: Int,
    val timestamp: String
) : Throwable(message)
