package com.evretro.mobile.presentation.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * What the order type screen shows under its two choices: the time breakfast ends at the
 * restaurant (lunch can be ordered ahead until then) and the last time a breakfast order can be
 * placed. Both are display times as the location formats them, empty when it has no breakfast.
 */
public class OrderTypeDataModel extends BaseObservable {

    private final String breakFastEndTime;
    private final String breakFastOrderEndTime;

    public OrderTypeDataModel(String breakFastEndTime, String breakFastOrderEndTime) {
        this.breakFastEndTime = breakFastEndTime;
        this.breakFastOrderEndTime = breakFastOrderEndTime;
    }

    /**
     * Builds the times from the location, or leaves both empty without one.
     */
    public static OrderTypeDataModel fromLocation(EvretroLocation location) {
        if (location == null) {
            return new OrderTypeDataModel("", "");
        }
        return new OrderTypeDataModel(location.getBreakfastCloseTimeLocally(), location.getBreakfastOrderEndTimeLocally());
    }

    @Bindable
    public String getBreakFastEndTime() {
        return breakFastEndTime;
    }

    @Bindable
    public String getBreakFastOrderEndTime() {
        return breakFastOrderEndTime;
    }
}
