/*
 * Forwards success and failure callbacks to a wrapped listener through UIThreadManager subclasses.
 * Each callback builds a new runner holding its argument and calls execute(). The runner's task()
 * supplies a Runnable that passes the stored value on to the wrapped listener. The inner runners
 * read the outer mListener, so all runners share the one listener given at construction.
 */
package com.evretro.mobile.core.concurrent;

import com.evretro.mobile.core.CoreBaseResponseListener;

/**
 * Wraps the internal {@link CoreBaseResponseListener} in a
 * {@link UIThreadManager} so that the responses from this class will
 * always occur on the UI thread.
 */
public class CoreBaseResponseListenerWrapper<T> implements CoreBaseResponseListener<T> {

    private final CoreBaseResponseListener<T> mListener;

    public CoreBaseResponseListenerWrapper(CoreBaseResponseListener<T> listener) {
        mListener = listener;
    }

    @Override
    public void onCompletionSuccess(T response) {
        // A fresh runner per call keeps each response bound to its own Runnable, so two quick
        // successes deliver two distinct values.
        new CompletionSuccessRunner(response).execute();
    }

    @Override
    public void onCompletionFailure(String failureMessage) {
        new CompletionFailureRunner(failureMessage).execute();
    }

    protected class CompletionSuccessRunner extends UIThreadManager {

        T mResponse;

        CompletionSuccessRunner(T response) {
            mResponse = response;
        }

        @Override
        protected Runnable task() {
            return new Runnable() {
                @Override
                public void run() {
                    // A null listener is accepted by the constructor and checked only here, so the
                    // callback is silently dropped.
                    if (mListener != null) {
                        mListener.onCompletionSuccess(mResponse);
                    }
                }
            };
        }
    }

    protected class CompletionFailureRunner extends UIThreadManager {

        String mFailureMessage;

        CompletionFailureRunner(String failureMessage) {
            mFailureMessage = failureMessage;
        }

        @Override
        protected Runnable task() {
            return new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onCompletionFailure(mFailureMessage);
                    }
                }
            };
        }
    }
}
