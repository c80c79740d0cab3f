/*
 * Relays argument-less success and message-carrying failure callbacks to a wrapped listener
 * through UIThreadManager subclasses. Each callback creates a runner and calls execute(). The
 * runner's task() returns a Runnable that calls the shared outer mListener, which is fixed at
 * construction.
 */
package com.evretro.mobile.core.concurrent;

import com.evretro.mobile.core.CoreBaseResponselessListener;

/**
 * Wraps the internal {@link CoreBaseResponselessListener} in a
 * {@link UIThreadManager} so that the responses from this class
 * will always occur on the UI thread.
 */
public class CoreBaseResponselessListenerWrapper implements CoreBaseResponselessListener {

    private final CoreBaseResponselessListener mListener;

    public CoreBaseResponselessListenerWrapper(CoreBaseResponselessListener listener) {
        mListener = listener;
    }

    @Override
    public void onCompletionSuccess() {
        new CompletionSuccessRunner().execute();
    }

    @Override
    public void onCompletionFailure(String failureMessage) {
        new CompletionFailureRunner(failureMessage).execute();
    }

    /**
     * Holds no state, since success carries no payload to deliver.
     */
    protected class CompletionSuccessRunner extends UIThreadManager {

        @Override
        protected Runnable task() {
            return new Runnable() {
                @Override
                public void run() {
                    // A null listener is allowed, and the success is then dropped without error.
                    if (mListener != null) {
                        mListener.onCompletionSuccess();
                    }
                }
            };
        }
    }

    protected class CompletionFailureRunner extends UIThreadManager {

        String mFailureMessage;

        /**
         * The message is captured at creation, so the later Runnable delivers the value passed to
         * onCompletionFailure.
         */
        CompletionFailureRunner(String failureMessage) {
            mFailureMessage = failureMessage;
        }

        @Override
        protected Runnable task() {
            return new Runnable() {
                @Override
                public void run() {
                    // The null check runs when the Runnable runs, not when execute() is called.
                    if (mListener != null) {
                        mListener.onCompletionFailure(mFailureMessage);
                    }
                }
            };
        }
    }
}
