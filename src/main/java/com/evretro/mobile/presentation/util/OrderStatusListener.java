package com.evretro.mobile.presentation.util;

/**
 * What the order status screens ask of their host: go on to the second step, check the order in,
 * show its restaurant, and cancel or change it (after the host's confirmation, or straight away
 * when the user has already confirmed).
 */
public interface OrderStatusListener {

    void onContinueToStepTwo();

    void onCheckInOrder();

    void onLocationClick();

    void onCancelOrder();

    void onChangeOrder();

    void onCancelOrderWithoutConfirmation();

    void onChangeOrderWithoutConfirmation();
}
