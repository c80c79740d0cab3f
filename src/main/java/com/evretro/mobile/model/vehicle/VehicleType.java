/*
 * A vehicle type a curbside customer can pick, with its display text.
 */
package com.evretro.mobile.model.vehicle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VehicleType implements Serializable {

    static final long serialVersionUID = 1L;

    @SerializedName("id")
    @Expose
    @JsonProperty("id")
    private int id;

    @SerializedName("displayText")
    @Expose
    @JsonProperty("displayText")
    private String displayText;

    /**
     * The text the restaurant's point of sale knows this choice by; it is what an order submits.
     */
    @SerializedName("posText")
    @Expose
    @JsonProperty("posText")
    private String posText;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }


    public String getPosText() {
        return posText;
    }

    public void setPosText(String posText) {
        this.posText = posText;
    }
}
