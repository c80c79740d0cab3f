package com.evretro.mobile.core;

import io.reactivex.disposables.Disposable;

/**
 * A {@link CoreBaseResponselessListener} for a network-backed operation: the subscription is
 * handed over in {@link #onSubscribe(Disposable)} so that the caller can dispose of it.
 */
public interface CoreBaseDisposableResponselessListener extends CoreBaseResponselessListener {

    void onSubscribe(Disposable d);
}
