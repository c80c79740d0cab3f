package com.evretro.mobile.presentation.model;

/**
 * State of the fulfillment part of the bag screen.
 */
public enum BagFulfillmentState {
    LOADING,
    LOADED,
    EMPTY
}
