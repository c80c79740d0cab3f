/*
 * The tax-and-total quote of a delivery order: the same body as GetTaxAndTotalRequest plus the
 * delivery address, under "deliveryAddress" with the address's own JSON names. Its tag is its
 * simple class name, so a newer quote cancels a pending one.
 */
package com.evretro.mobile.network.order.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.Gson;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import java.io.IOException;

public class GetTaxAndTotalDeliveryRequest extends GetTaxAndTotalRequest {

    static final long serialVersionUID = 1L;
    private final String mDeliveryAddress;

    public GetTaxAndTotalDeliveryRequest(String deviceToken, String deviceId, ShoppingBag shoppingBag, DeliveryAddress deliveryAddress) {
        super(deviceToken, deviceId, shoppingBag);
        mDeliveryAddress = deliveryAddress == null ? null : new Gson().toJson(deliveryAddress);
    }

    @Override
    public JsonNode getPostBody() {
        JsonNode body = super.getPostBody();
        if (body instanceof ObjectNode && mDeliveryAddress != null) {
            try {
                ((ObjectNode) body).set("deliveryAddress", new ObjectMapper().readTree(mDeliveryAddress));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return body;
    }
}
