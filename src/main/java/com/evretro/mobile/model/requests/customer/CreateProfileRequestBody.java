/*
 * Body of an e-mail account creation: the new profile, its password and the opt-in and terms flags ("true"/"false").
 */
package com.evretro.mobile.model.requests.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateProfileRequestBody extends CreateSocialProfileRequestBody {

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
