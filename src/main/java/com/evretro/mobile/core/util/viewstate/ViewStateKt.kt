/*
 * Posts ViewState values through postValue, which works off the main thread; if several posts
 * arrive before delivery, observers see only the last.
 */
@file:JvmName("ViewStateKt")

package com.evretro.mobile.core.util.viewstate

import androidx.lifecycle.MutableLiveData

import com.evretro.mobile.network.model.EvretroError

fun <T> MutableLiveData<ViewState<T>>.postSuccess(data: T) {
    this.postValue(ViewState.success(data))
}

fun <T> MutableLiveData<ViewState<T>>.postLoading() {
    this.postValue(ViewState.loading())
}
fun <T> MutableLiveData<ViewState<T>>.postFailure(failure: EvretroError) {
    this.postValue(ViewState.failure(failure))
}
