package com.evretro.mobile.core;

/**
 * Callback for a core operation that hands back no value.
 *
 * A failure can be reported as a message or as a throwable; each form forwards to the other, so
 * an implementation overrides the one it handles (or neither, and the failure goes no further).
 */
public interface CoreBaseResponselessListener {

    void onCompletionSuccess();

    default void onCompletionFailure(String failureMessage) {
        onCompletionFailed(new CoreBaseResponseListener.Failure(this, failureMessage));
    }

    /** A failure that this listener's own onCompletionFailure handed over ends here when neither form is overridden. */
    default void onCompletionFailed(Throwable throwable) {
        if (!(throwable instanceof CoreBaseResponseListener.Failure && ((CoreBaseResponseListener.Failure) throwable).listener == this)) {
            onCompletionFailure(throwable != null ? throwable.getMessage() : null);
        }
    }
}
