/*
 * Ages of messages and orders, shown in the largest whole unit. The screens that show an age
 * supply the wording of each unit through AgeFormatter.
 */
package com.evretro.mobile.presentation.communication.messaging.model.util;

public final class AgeUtil {

    private AgeUtil() {
    }

    /**
     * Words an age for display, one method per unit, e.g. formatForDisplayingDays(3).
     */
    public interface AgeFormatter {
        String formatForDisplayingMonths(int months);

        String formatForDisplayingWeeks(int weeks);

        String formatForDisplayingDays(int days);

        String formatForDisplayingHours(int hours);

        String formatForDisplayingMinutes(int minutes);
    }
}
