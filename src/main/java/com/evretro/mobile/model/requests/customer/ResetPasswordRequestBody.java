/*
 * Body of a forgotten-password request: the account login.
 */
package com.evretro.mobile.model.requests.customer;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries only the login beside the inherited token and deviceId, using the same "login" key as
 * the profile bodies.
 */
public class ResetPasswordRequestBody extends BaseRequestBody {

    @SerializedName("login")
    @Expose
    private String login;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

}
