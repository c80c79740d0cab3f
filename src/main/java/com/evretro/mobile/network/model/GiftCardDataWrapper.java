/*
 * Reply of the gift card balance call.
 */
package com.evretro.mobile.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evretro.mobile.model.BaseResponse;

/**
 * Gson places the giftCardData object alongside whatever BaseResponse maps. getGiftCardData
 * returns null when the reply lacks that key.
 */
public class GiftCardDataWrapper extends BaseResponse {

    @SerializedName("giftCardData")
    @Expose
    private GiftCardData giftCardData;

    public GiftCardData getGiftCardData() {
        return giftCardData;
    }
}
