/*
 * A fee a location charges on delivery orders: its amount and description.
 */
package com.evretro.mobile.model.location;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationFee implements Serializable {

    static final long serialVersionUID = 1L;

    /**
     * A boxed Float that is null when the reply omits amount, so callers must check for null
     * before using it as a number.
     */
    @SerializedName("amount")
    @Expose
    @JsonProperty("amount")
    private Float amount;

    /**
     * Null when absent. Nothing here checks it.
     */
    @SerializedName("description")
    @Expose
    @JsonProperty("description")
    private String description;

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
