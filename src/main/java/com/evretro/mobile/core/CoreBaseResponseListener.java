package com.evretro.mobile.core;

/**
 * Callback for a core operation that hands back a value.
 *
 * A failure can be reported as a message or as a throwable; each form forwards to the other, so
 * an implementation overrides the one it handles.
 */
public interface CoreBaseResponseListener<T> {

    void onCompletionSuccess(T response);

    default void onCompletionFailure(String failureMessage) {
        onCompletionFailed(new Throwable(failureMessage));
    }

    default void onCompletionFailed(Throwable throwable) {
        onCompletionFailure(throwable != null ? throwable.getMessage() : null);
    }
}
