/*
 * The Google Pay payment of an order: the wallet token and the card network.
 */
package com.evretro.mobile.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Unknown keys in the payment object are skipped by Jackson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GooglePayData implements Serializable {

    static final long serialVersionUID = 1L;

    /**
     * Stored exactly as received or given, with no checks in this class.
     */
    @SerializedName("googlePayToken")
    @Expose
    @JsonProperty("googlePayToken")
    private String googlePayToken;

    @SerializedName("cardNetwork")
    @Expose
    @JsonProperty("cardNetwork")
    private String cardNetwork;

    public String getGooglePayToken() {
        return googlePayToken;
    }

    public void setGooglePayToken(String googlePayToken) {
        this.googlePayToken = googlePayToken;
    }

    public String getCardNetwork() {
        return cardNetwork;
    }

    public void setCardNetwork(String cardNetwork) {
        this.cardNetwork = cardNetwork;
    }

    /**
     * Lets Jackson create an empty instance and then fill the annotated fields.
     */
    public GooglePayData() {
    }

    /**
     * Takes the token first and the card network second. Swapping the two arguments compiles but
     * stores each value in the other field.
     */
    public GooglePayData(String googlePayToken, String cardNetwork) {
        this.googlePayToken = googlePayToken;
        this.cardNetwork = cardNetwork;
    }

}
