/*
 * The order a submit call returns: its id, status and, for delivery, the tracking page.
 */
package com.evretro.mobile.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Jackson ignores any keys in the submit reply that this class does not declare.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubmitOrder implements Serializable {

    static final long serialVersionUID = 1L;

    /**
     * A primitive long, so a reply without orderId yields 0.
     */
    @SerializedName("orderId")
    @Expose
    @JsonProperty("orderId")
    private long orderId;

    /**
     * Returned as sent. This class does not interpret it.
     */
    @SerializedName("status")
    @Expose
    @JsonProperty("status")
    private String status;

    /**
     * Null whenever the reply leaves it out, so callers must check before opening it.
     */
    @SerializedName("deliveryTrackingUrl")
    @Expose
    @JsonProperty("deliveryTrackingUrl")
    private String deliveryTrackingUrl;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeliveryTrackingUrl() {
        return deliveryTrackingUrl;
    }

    public void setDeliveryTrackingUrl(String deliveryTrackingUrl) {
        this.deliveryTrackingUrl = deliveryTrackingUrl;
    }

}
