package com.evretro.mobile.core;

import io.reactivex.disposables.Disposable;

/**
 * A {@link CoreBaseResponseListener} for a network-backed operation: the subscription is handed
 * over in {@link #onSubscribe(Disposable)} so that the caller can dispose of it.
 */
public interface CoreBaseDisposableResponseListener<T> extends CoreBaseResponseListener<T> {

    void onSubscribe(Disposable d);
}
