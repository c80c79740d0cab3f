/*
 * Reply of the delivery estimate call for an address: the estimate when a site delivers there, or
 * the delivery service to use instead, or the reason delivery is not available (no site in reach,
 * or none open at this hour).
 */
package com.evretro.mobile.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.location.DeliveryEstimate;
import com.evretro.mobile.presentation.model.DeliveryAvailable;

public class DeliveryEstimateData extends BaseResponse {

    @SerializedName("deliveryEstimate")
    @Expose
    private DeliveryEstimate deliveryEstimate;

    @SerializedName("deliveryService")
    @Expose
    private DeliveryAvailableData deliveryService;

    @SerializedName("deliveryNotAvailable")
    @Expose
    private boolean deliveryNotAvailable;

    @SerializedName("deliveryNotAvailableDueToHours")
    @Expose
    private boolean deliveryNotAvailableDueToHours;

    public DeliveryEstimate getDeliveryEstimate() {
        return deliveryEstimate;
    }

    public boolean isDeliveryService() {
        return deliveryService != null;
    }

    public DeliveryAvailable getDeliveryService() {
        return deliveryService == null ? null : new DeliveryAvailable(deliveryService);
    }

    public boolean isDeliveryNotAvailable() {
        return deliveryNotAvailable;
    }

    public boolean isDeliveryNotAvailableDueToHours() {
        return deliveryNotAvailableDueToHours;
    }
}
