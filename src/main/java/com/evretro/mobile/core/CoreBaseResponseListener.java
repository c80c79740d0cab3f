package com.evretro.mobile.core;

/**
 * Callback for a core operation that hands back a value.
 *
 * A failure can be reported as a message or as a throwable; each form forwards to the other, so
 * an implementation overrides the one it handles (or neither, and the failure goes no further).
 */
public interface CoreBaseResponseListener<T> {

    void onCompletionSuccess(T response);

    default void onCompletionFailure(String failureMessage) {
        onCompletionFailed(new Failure(this, failureMessage));
    }

    /** A failure that this listener's own onCompletionFailure handed over ends here when neither form is overridden. */
    default void onCompletionFailed(Throwable throwable) {
        if (!(throwable instanceof Failure && ((Failure) throwable).listener == this)) {
            onCompletionFailure(throwable != null ? throwable.getMessage() : null);
        }
    }

    /** A failure message on its way from a listener's onCompletionFailure to its onCompletionFailed. */
    final class Failure extends Throwable {
        final Object listener;

        Failure(Object listener, String message) {
            super(message);
            this.listener = listener;
        }
    }
}
