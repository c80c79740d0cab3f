/*
 * Body of a passcode reset, confirmed with the account password.
 */
package com.evretro.mobile.model.requests.customer;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sends the account password, not a passcode, beside the inherited token and deviceId, under the
 * same "password" key as CreateProfileRequestBody.
 */
public class PasscodeResetRequestBody extends BaseRequestBody {

    @SerializedName("password")
    @Expose
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
