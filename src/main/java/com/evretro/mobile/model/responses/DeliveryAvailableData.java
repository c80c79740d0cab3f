/*
 * Reply of the delivery availability check for a place: whether delivery reaches it, from which
 * site, and the delivery fee; for an outside delivery service, its button label and address.
 */
package com.evretro.mobile.model.responses;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryAvailableData extends BaseResponse {

    @SerializedName("deliveryAvailable")
    @Expose
    private boolean deliveryAvailable;

    @SerializedName("siteNum")
    @Expose
    private String siteNum;

    @SerializedName("deliveryFee")
    @Expose
    private Float deliveryFee;

    @SerializedName("label")
    @Expose
    private String label;

    @SerializedName("url")
    @Expose
    private String url;

    public boolean isDeliveryAvailable() {
        return deliveryAvailable;
    }

    public String getSiteNum() {
        return siteNum;
    }

    public Float getDeliveryFee() {
        return deliveryFee;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

}
