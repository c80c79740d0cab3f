package com.evretro.mobile.presentation.model;

/**
 * Status of an order as the order service reports it; the service sends the constant's name.
 */
public enum OrderStatus {
    CREATED,
    TAX_AND_TOTAL,
    SUBMIT,
    KITCHENDELAY,
    FULFILLED,
    DELIVERED,
    GO_MANUAL,
    CANCEL,
    FAILED,
    FAILURE,
    PAYMENT_FAILED,
    ERROR;

    /**
     * Matches the text to a constant name, ignoring case. Null or unknown text gives null.
     */
    public static OrderStatus fromString(String status) {
        if (status == null) {
            return null;
        }
        for (OrderStatus orderStatus : values()) {
            if (orderStatus.name().equalsIgnoreCase(status.trim())) {
                return orderStatus;
            }
        }
        return null;
    }
}
