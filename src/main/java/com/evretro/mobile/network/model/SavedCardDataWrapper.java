/*
 * Reply of the saved payment method call; a success without card data means no card is saved.
 */
package com.evretro.mobile.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evretro.mobile.model.BaseResponse;

public class SavedCardDataWrapper extends BaseResponse {

    @SerializedName("savedCardData")
    @Expose
    private SavedCardData savedCardData;

    public SavedCardData getSavedCardData() {
        return savedCardData;
    }
}
