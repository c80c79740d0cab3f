package com.evretro.mobile.proximity;

import java.util.Calendar;

/**
 * The restaurant an order is fulfilled at: its id, its coordinates as text and when it closes.
 */
public interface FulfillmentLocation
{
    String getId();

    String getLat();

    String getLng();

    Calendar getCloseDateTime();
}
