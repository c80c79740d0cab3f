/*
 * Reply of the profile bootstrap call: the password rules shown on sign-up and password change.
 */
package com.evretro.mobile.model.customer;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BootstrapProfile extends BaseResponse {

    @SerializedName("passwordRequirements")
    @Expose
    private String passwordRequirements;

    public String getPasswordRequirements() {
        return passwordRequirements;
    }

}
