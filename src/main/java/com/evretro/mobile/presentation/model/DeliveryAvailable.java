package com.evretro.mobile.presentation.model;

import com.evretro.mobile.model.responses.DeliveryAvailableData;

import java.io.Serializable;

/**
 * Whether delivery reaches a place, from which site and at which fee; when an outside delivery
 * service takes the order instead, the label of its button and the address it opens.
 */
public class DeliveryAvailable implements Serializable {
    static final long serialVersionUID = 1L;

    private boolean deliveryAvailable;
    private String siteNum;
    private Float deliveryFee;
    private String label;
    private String url;

    public DeliveryAvailable(DeliveryAvailableData data) {
        this.deliveryAvailable = data.isDeliveryAvailable();
        this.siteNum = data.getSiteNum();
        this.deliveryFee = data.getDeliveryFee();
        this.label = data.getLabel();
        this.url = data.getUrl();
    }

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
