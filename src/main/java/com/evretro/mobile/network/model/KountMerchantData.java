/*
 * Wraps one merchant id that Jackson binds straight into the private field, ignoring unrecognised
 * JSON keys.
 */
package com.evretro.mobile.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KountMerchantData {

    /**
     * Stays 0 when the key is absent, since a primitive int cannot be null.
     */
    @JsonProperty
    private int mKountMerchantId;
    public int getMerchantId() {
        return mKountMerchantId;
    }
    public void setMerchantId(int merchantId) {
        mKountMerchantId = merchantId;
    }

}
