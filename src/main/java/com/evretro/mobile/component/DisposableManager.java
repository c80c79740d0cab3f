/*
 * Holds Rx subscriptions in one CompositeDisposable so an owner can release them together; each
 * method forwards to that container.
 */
package com.evretro.mobile.component;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableManager {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // region Disposable Setup methods
    private CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    public void add(final Disposable disposable) {
        getCompositeDisposable().add(disposable);
    }

    public void remove(final Disposable disposable) {
        getCompositeDisposable().remove(disposable);
    }

    /**
     * Once disposed, the container stays so and later adds dispose their item at once; clear
     * releases items but keeps it usable.
     */
    public void dispose() {
        getCompositeDisposable().dispose();
    }

    public void clear() {
        getCompositeDisposable().clear();
    }

    public boolean isDisposed() {
        return getCompositeDisposable().isDisposed();
    }
    // endregion
}
