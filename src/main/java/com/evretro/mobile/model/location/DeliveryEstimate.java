/*
 * An estimate for delivering to an address: the site that delivers and the expected, shortest
 * and longest times in minutes.
 */
package com.evretro.mobile.model.location;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryEstimate implements Serializable {

    static final long serialVersionUID = 1L;

    @SerializedName("siteNum")
    @Expose
    @JsonProperty("siteNum")
    private String siteNum;

    /**
     * Boxed Long, so a missing time stays null instead of reading as 0. Unboxing null throws
     * NullPointerException.
     */
    @SerializedName("timeExpected")
    @Expose
    @JsonProperty("timeExpected")
    private Long timeExpected;

    /**
     * Null when the reply has no timeMin, like timeExpected.
     */
    @SerializedName("timeMin")
    @Expose
    @JsonProperty("timeMin")
    private Long timeMin;

    /**
     * Null when the reply has no timeMax.
     */
    @SerializedName("timeMax")
    @Expose
    @JsonProperty("timeMax")
    private Long timeMax;

    public String getSiteNum() {
        return siteNum;
    }

    public void setSiteNum(String siteNum) {
        this.siteNum = siteNum;
    }

    public Long getTimeExpected() {
        return timeExpected;
    }

    public void setTimeExpected(Long timeExpected) {
        this.timeExpected = timeExpected;
    }

    public Long getTimeMin() {
        return timeMin;
    }

    public void setTimeMin(Long timeMin) {
        this.timeMin = timeMin;
    }

    public Long getTimeMax() {
        return timeMax;
    }

    public void setTimeMax(Long timeMax) {
        this.timeMax = timeMax;
    }

    /**
     * Returns a fresh DeliveryEstimate with the same four values. It does not call super.clone(),
     * which would throw CloneNotSupportedException because the class does not implement Cloneable.
     */
    @Override
    public DeliveryEstimate clone() {
        // Every field is a String or a Long, both immutable, so copying the references gives an
        // independent copy.
        DeliveryEstimate estimate = new DeliveryEstimate();
        estimate.siteNum = siteNum;
        estimate.timeExpected = timeExpected;
        estimate.timeMin = timeMin;
        estimate.timeMax = timeMax;
        return estimate;
    }

}
