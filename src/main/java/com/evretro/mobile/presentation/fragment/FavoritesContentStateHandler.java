/*
 * Receives the load state of a favorite-meal list, so the list can show its loading or no-content
 * footer. The favorite-meal adapters implement it.
 */
package com.evretro.mobile.presentation.fragment;

public interface FavoritesContentStateHandler {

    enum State {
        Loading,
        Loaded,
        Empty,
        Failed
    }

    void onContentStateChanged(State state);
}
