/*
 * Reply of the profile summary call: the profile, the digital account balance, its recent
 * movements and the auto-reload settings.
 */
package com.evretro.mobile.model.customer;

import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.presentation.model.AutoReloadSettings;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Builds on BaseResponse, so status fields from the base travel with this summary.
 */
public class UserProfileSummary extends BaseResponse {

    @SerializedName("userProfile")
    @Expose
    private UserProfile userProfile;

    /**
     * A primitive float, so a reply without prepaidAmount gives 0, not null.
     */
    @SerializedName("prepaidAmount")
    @Expose
    private float prepaidAmount;

    /**
     * Null when the key is missing and empty when the server sends an empty array. Callers must
     * handle both.
     */
    @SerializedName("transactionList")
    @Expose
    private List<TransactionPrepaid> transactionList;

    /**
     * Exposed only through a getter: Gson fills this field and nothing here changes it.
     */
    @SerializedName("autoReloadSettings")
    @Expose
    private AutoReloadSettings autoReloadSettings;

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public float getPrepaidAmount() {
        return prepaidAmount;
    }

    public List<TransactionPrepaid> getTransactionList() {
        return transactionList;
    }

    public AutoReloadSettings getAutoReloadSettings() {
        return autoReloadSettings;
    }

}
