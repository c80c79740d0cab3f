/*
 * Delivers each value at most once per observing owner class: setValue marks every known owner as
 * pending, and each wrapped observer forwards a value only while its owner's flag is true, then
 * clears it.
 */
package com.evretro.mobile.presentation.util

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SingleLiveDataEvent<T> : MutableLiveData<T> {

    private val pendingMap = mutableMapOf<String, Boolean>()

    constructor()
    constructor(value: T) {
        setValue(value)
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        // Flags are keyed by class name, so two owners of the same class share one flag and only
        // the first one notified receives the value.
        val lifecycleOwnerName = owner::class.java.name

        // Only the first registered owner starts out pending, so a value set before any subscription is delivered once
        pendingMap[lifecycleOwnerName] = pendingMap.isEmpty()
        super.observe(owner) { t ->
            pendingMap[owner::class.java.name]?.let { // first check if @owner still has a pending event in the map
                if (it) {
                    observer.onChanged(t) // send the event to the observer if is not served already
                    pendingMap[owner::class.java.name] = false // mark @owner as served by the map
                }
            }
        }
    }


    @MainThread
    override fun setValue(t: T?) {
        // flag all observers as pending for the newly published event
        pendingMap.entries.forEach { entry -> pendingMap[entry.key] = true }
        super.setValue(t)
    }
}
