/*
 * Body of a postal code change.
 */
package com.evretro.mobile.model.requests.customer;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds just the postal code, sent under the same "postal" key that the profile creation and
 * update bodies use.
 */
public class UpdatePostalRequestBody extends BaseRequestBody {

    @SerializedName("postal")
    @Expose
    private String postal;

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

}
