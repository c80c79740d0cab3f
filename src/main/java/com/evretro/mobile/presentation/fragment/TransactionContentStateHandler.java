/*
 * Receives the load state of a transaction or recent-order list, so the list can show its loading or
 * no-content footer. The list adapters implement it and the screens pass each state their event
 * handler posts.
 */
package com.evretro.mobile.presentation.fragment;

public interface TransactionContentStateHandler {

    enum State {
        Loading,
        Loaded,
        Empty,
        Failed,
        NotConnected
    }

    void onContentStateChanged(State state);
}
