/*
 * Dialog fragment base whose disposable tracking is live only between onCreateView and onDestroy.
 * Disposables added outside that window are returned untouched but never disposed by this class.
 */
package com.evretro.mobile.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.evretro.mobile.component.DisposableManager
import io.reactivex.disposables.Disposable

/**
 * Special DialogFragment that keeps a DisposableManager where all RXJava Disposables
 * can be added as they are created, so they are disposed when the fragment is destroyed.
 */
abstract class EvretroDialogFragment : DialogFragment() {

    /**
     * Null before the first onCreateView and again after onDestroy.
     */
    private var mDisposableManager: DisposableManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Create or reuse the disposable manager helper object to track our
        // disposable rest call objects so we only release them once the fragment has been destroyed.
        mDisposableManager = mDisposableManager ?: DisposableManager()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The listener of type T that a recreated dialog answers to: its parent fragment, else its
     * activity, else the first of the activity's fragments that implements T.
     */
    protected inline fun <reified T> findListenerHost(): T? =
        parentFragment as? T
            ?: activity as? T
            ?: activity?.supportFragmentManager?.fragments?.firstOrNull { it is T } as? T

    override fun onDestroy() {

        // Dispose the request disposables.
        mDisposableManager?.dispose()
        // Setting the manager to null means the view is inactive now.
        // calls to addDisposable will now have no effect.
        mDisposableManager = null

        super.onDestroy()
    }

    /**
     * Subclasses and our sub fragments can call this to mark a disposable for auto the
     * disposal when the fragment is destroyed.
     */
    protected fun <T : Disposable> addDisposable(disposable: T): T {
        // Returns the same object, so a subscribe call can be wrapped inline. When the manager is
        // null the disposable is passed through without being tracked.
        return disposable.also { mDisposableManager?.add(it) }
    }
}
