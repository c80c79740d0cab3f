/*
 * Body of the payment passcode calls (new, verify, remove).
 */
package com.evretro.mobile.model.requests.customer;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One body serves several passcode calls, so it holds only the passcode; the caller chooses which
 * call it is sent with.
 */
public class PasscodeRequestBody extends BaseRequestBody {

    @SerializedName("passcode")
    @Expose
    private String passcode;

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

}
