/*
 * The roles every screen contract builds on. A ViewModelHandler is the screen: it hands its data
 * model to the data binding through getData. An EventHandler is the screen's logic: the screen
 * calls start when it is ready and stop when it goes away.
 */
package com.evretro.mobile.presentation.contracts;

public interface BaseContract {
    interface ViewModelHandler<D> {
        D getData();
    }

    interface EventHandler {
        /**
         * Handlers that have nothing to load when the screen starts keep this default.
         */
        default void start() {
        }

        void stop();
    }
}
