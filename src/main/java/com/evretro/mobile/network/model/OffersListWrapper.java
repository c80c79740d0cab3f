/*
 * Reply of the available offers call: the offers of the signed-in customer.
 */
package com.evretro.mobile.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.presentation.model.Offer;

import java.util.List;

public class OffersListWrapper extends BaseResponse {

    @SerializedName("offers")
    @Expose
    private List<Offer> offers;

    public List<Offer> getOffers() {
        return offers;
    }
}
