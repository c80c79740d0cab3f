package com.evretro.mobile.presentation.model.menu;

/**
 * How a modifier is changed: added/removed, by amount, by quantity, or always required.
 */
public enum StyleCode {
    ADD_REM,
    AMOUNT,
    QUANTITY,
    REQUIRED
}
