/*
 * Body of an offer event: the event code and the offers it concerns.
 */
package com.evretro.mobile.model.requests.payment;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the other bodies, offerIds starts as an empty list, so it is sent as [] rather than left
 * out when no id has been added.
 */
public class OfferEventRequestBody extends BaseRequestBody {

    @SerializedName("eventCode")
    @Expose
    private String eventCode;

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    @SerializedName("offerIds")
    @Expose
    private List<String> offerIds = new ArrayList<>();

    public List<String> getOfferIds() {
        return offerIds;
    }

    /**
     * Appends, so calling it twice with the same id sends that id twice; no setter exists to
     * replace the list.
     */
    public void addOfferId(String offerId) {
        offerIds.add(offerId);
    }

}
