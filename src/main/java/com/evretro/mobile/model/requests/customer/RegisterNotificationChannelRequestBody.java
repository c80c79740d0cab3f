/*
 * Body of the push channel registration: the OS and the push registration id.
 */
package com.evretro.mobile.model.requests.customer;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Pairs the OS type with the push registration id so that one call registers this device's
 * channel; both are plain strings set by the caller.
 */
public class RegisterNotificationChannelRequestBody extends BaseRequestBody {

    @SerializedName("osType")
    @Expose
    private String osType;

    /**
     * The push registration id, sent under the key "channel".
     */
    @SerializedName("channel")
    @Expose
    private String channel;

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

}
