/*
 * Wraps one session id string that Jackson binds into the private field, skipping unrecognised
 * JSON keys.
 */
package com.evretro.mobile.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KountSessionData {

    /**
     * Left null when the JSON omits this key, so getKountSessionId can return null.
     */
    @JsonProperty
    private String mKountSessionId;
    public String getKountSessionId() {
        return mKountSessionId;
    }
    public void setKountSessionId(String id) {
        mKountSessionId = id;
    }

}
