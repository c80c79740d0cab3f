/*
 * One movement of the digital account balance: its type, amount, description and time.
 */
package com.evretro.mobile.model.customer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Extra JSON keys are dropped by Jackson rather than raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionPrepaid implements Serializable {

    /**
     * Pinned so that Java serialization of these objects stays compatible while the fields stay
     * compatible.
     */
    static final long serialVersionUID = 1L;

    /**
     * A free-form string. This class does not check it against any list.
     */
    @SerializedName("type")
    @Expose
    @JsonProperty("type")
    private String type;

    /**
     * A primitive float, so a missing amount reads as 0, indistinguishable from a real zero.
     */
    @SerializedName("amount")
    @Expose
    @JsonProperty("amount")
    private float amount;

    @SerializedName("description")
    @Expose
    @JsonProperty("description")
    private String description;

    /**
     * A long that defaults to 0 when the reply omits it.
     */
    @SerializedName("timeStamp")
    @Expose
    @JsonProperty("timeStamp")
    private long timeStamp;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
