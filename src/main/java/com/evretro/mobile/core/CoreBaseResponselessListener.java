package com.evretro.mobile.core;

/**
 * Callback for a core operation that hands back no value.
 *
 * A failure can be reported as a message or as a throwable; each form forwards to the other, so
 * an implementation overrides the one it handles.
 */
public interface CoreBaseResponselessListener {

    void onCompletionSuccess();

    default void onCompletionFailure(String failureMessage) {
        onCompletionFailed(new Throwable(failureMessage));
    }

    default void onCompletionFailed(Throwable throwable) {
        onCompletionFailure(throwable != null ? throwable.getMessage() : null);
    }
}
