/*
 * Carries the outcome of a network call, either its data or a EvretroError.
 */
package com.evretro.mobile.network.model

sealed class NetworkCallbackState<out T> {
    class CompletionSuccess<T>(val data: T) : NetworkCallbackState<T>()
    class CompletionFailure<T>(val error: EvretroError) : NetworkCallbackState<T>()
}
