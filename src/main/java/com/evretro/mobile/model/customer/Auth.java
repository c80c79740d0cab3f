/*
 * Body of an e-mail login: the device and the credentials.
 */
package com.evretro.mobile.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only the three-argument constructor exists, so every instance starts with a device id, login and
 * password.
 */
public class Auth {

    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    @SerializedName("login")
    @Expose
    private String login;

    @SerializedName("password")
    @Expose
    private String password;

    /**
     * Sent and read under the JSON key "token". The constructor never sets it, so it stays null
     * until setAuthToken is called.
     */
    @SerializedName("token")
    @Expose
    private String authToken;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Leaves authToken null. Each argument is stored exactly as given, null included.
     */
    public Auth(String deviceId, String login, String password) {
        this.deviceId = deviceId;
        this.login = login;
        this.password = password;
    }

}
