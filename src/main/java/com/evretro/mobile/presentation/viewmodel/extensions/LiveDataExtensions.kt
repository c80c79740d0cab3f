/*
 * Casts a MutableLiveData to read-only LiveData, returning the same object.
 */
package com.evretro.mobile.presentation.viewmodel.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.asLiveData() = this as LiveData<T>
