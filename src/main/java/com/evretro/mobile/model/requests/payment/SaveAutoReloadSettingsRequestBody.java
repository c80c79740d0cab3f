/*
 * Body of the auto-reload settings; threshold and amount are empty when auto-reload is off.
 */
package com.evretro.mobile.model.requests.payment;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * autoReload is a primitive boolean, so it is false unless set and is always written, while the
 * two amounts are strings that may be null or empty.
 */
public class SaveAutoReloadSettingsRequestBody extends BaseRequestBody {

    @SerializedName("autoReload")
    @Expose
    private boolean autoReload;

    /**
     * Text rather than a number, so the caller controls the format;
     * AddFundToDigitalAccountRequestBody uses an int under the same "reloadAmount" key that
     * reloadAmount below uses.
     */
    @SerializedName("balanceThreshold")
    @Expose
    private String balanceThreshold;

    @SerializedName("reloadAmount")
    @Expose
    private String reloadAmount;

    public boolean isAutoReload() {
        return autoReload;
    }

    public void setAutoReload(boolean autoReload) {
        this.autoReload = autoReload;
    }

    public String getBalanceThreshold() {
        return balanceThreshold;
    }

    public void setBalanceThreshold(String balanceThreshold) {
        this.balanceThreshold = balanceThreshold;
    }

    public String getReloadAmount() {
        return reloadAmount;
    }

    public void setReloadAmount(String reloadAmount) {
        this.reloadAmount = reloadAmount;
    }

}
