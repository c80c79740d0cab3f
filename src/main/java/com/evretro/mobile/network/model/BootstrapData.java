/*
 * Holds the two Kount objects read from a bootstrap JSON payload; Jackson fills both private
 * fields directly, and callers read them through the getters.
 */
package com.evretro.mobile.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys with no matching field are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BootstrapData {

    @JsonProperty
    private KountSessionData mKountSessionData;
    @JsonProperty
    private KountMerchantData mKountMerchantData;

    public KountSessionData getKountSessionData() {
        return mKountSessionData;
    }

    public void setData(KountSessionData data) {
        mKountSessionData = data;
    }

    public KountMerchantData getKountMerchantData() {
        return mKountMerchantData;
    }

    public void setKount(KountMerchantData kount) {
        mKountMerchantData = kount;
    }

}
