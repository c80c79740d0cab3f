/*
 * Body of a passcode change: the old and the new passcode.
 */
package com.evretro.mobile.model.requests.customer;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Both passcodes travel in one object together with the inherited credentials, each null until
 * set.
 */
public class PasscodeUpdateRequestBody extends BaseRequestBody {

    @SerializedName("oldPasscode")
    @Expose
    private String oldPasscode;

    /**
     * The new passcode uses the key "passcode", the same key PasscodeRequestBody uses, while the
     * current one goes under "oldPasscode".
     */
    @SerializedName("passcode")
    @Expose
    private String passcode;

    public String getOldPasscode() {
        return oldPasscode;
    }

    public void setOldPasscode(String oldPasscode) {
        this.oldPasscode = oldPasscode;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

}
