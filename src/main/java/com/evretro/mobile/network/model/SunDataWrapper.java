/*
 * Reply of the single-use number call: the number to show at the till.
 */
package com.evretro.mobile.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evretro.mobile.model.BaseResponse;

public class SunDataWrapper extends BaseResponse {

    @SerializedName("data")
    @Expose
    private String data;

    public String getData() {
        return data;
    }
}
