/*
 * Immutable pairing of a TipType with a float amount that is compared by value.
 */
package com.evretro.mobile.presentation.model;

import java.util.Objects;

public class DeliveryTipOption {
    private TipType mTipType;
    private float mAmount;

    public DeliveryTipOption(TipType tipType, float amount) {
        this.mTipType = tipType;
        this.mAmount = amount;
    }

    public TipType getTipType() {
        return mTipType;
    }

    public float getAmount() {
        return mAmount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getTipType(), getAmount());
    }

    @Override
    public boolean equals(Object object) {
        // Equality is decided by comparing the tip type and the amount.
        if (!(object instanceof DeliveryTipOption)) {
            return false;
        }
        DeliveryTipOption other = (DeliveryTipOption) object;
        return Objects.equals(getTipType(), other.getTipType())
                && Float.compare(getAmount(), other.getAmount()) == 0;
    }

    @Override
    public String toString() {
        return "DeliveryTipOption{ tipType='" + getTipType().toString() + "', amount=" + Float.valueOf(getAmount()).toString() + " }";
    }

    // Delivery Tip Option Type
    public enum TipType {
        DOLLAR,
        PERCENT,
        CUSTOM
    }
}
