/*
 * The credentials almost every request body carries: the customer's session token and this
 * device's id. Other bodies extend it with their own fields.
 */
package com.evretro.mobile.model.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseRequestBody {

    @SerializedName("token")
    @Expose
    private String authToken;

    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
