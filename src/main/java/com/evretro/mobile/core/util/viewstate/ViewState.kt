/*
 * Wraps a value handed to the UI in one of three states: loading, success or failure. It can only
 * be built through the companion factories. handleIt lets callers react to the current state.
 * Equality and hashing compare status, data and failure together, so two separately built states
 * holding equal values match.
 */
package com.evretro.mobile.core.util.viewstate

import com.evretro.mobile.network.model.EvretroError

class ViewState<out T> private constructor(
    val status: ViewStatus = ViewStatus.SUCCESS,
    val data: T? = null,
    val failure: EvretroError? = null
) {
    companion object {
        fun <T> success(data: T): ViewState<T> =
            ViewState(status = ViewStatus.SUCCESS, data = data)

        fun <T> loading(): ViewState<T> =
            ViewState(status = ViewStatus.LOADING)

        fun <T> failure(failure: EvretroError): ViewState<T> =
             ViewState(status = ViewStatus.FAILURE ,failure = failure)
    }

    /**
     * Runs at most one result callback and always reports the loading flag. SUCCESS with null data
     * skips onSuccess but still calls isLoading(false). Returns this so calls can chain.
     */
    fun handleIt(
        onSuccess: (T) -> Unit = {},
        onFailure: (EvretroError) -> Unit = {},
        isLoading: (Boolean) -> Unit = {},
    ): ViewState<T> {
        when (status) {
            ViewStatus.SUCCESS -> {
                data?.let { onSuccess(it) }
                isLoading(false)
            }
            ViewStatus.LOADING -> {
                isLoading(true)
            }
            ViewStatus.FAILURE -> {
                failure?.let { onFailure(it) }
                isLoading(false)
            }
        }
        return this
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ViewState<*>) {
            other.data == this.data
                    && other.failure == this.failure
                    && other.status == this.status
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (failure?.hashCode() ?: 0)
        return result
    }
}
