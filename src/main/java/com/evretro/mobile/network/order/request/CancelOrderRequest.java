/*
 * Builds the POST that cancels an existing order through the "webmobileaggregator/cancel" path.
 * Every body value is taken at construction, and getPostBody builds a fresh JSON tree from the
 * stored fields on each call. The response carries no data to parse.
 */
package com.evretro.mobile.network.order.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.model.bag.Order;

/**
 * Order Cancel Request
 */
public class CancelOrderRequest extends DigitalServicesRequest {

    private String token;

    private String deviceId;

    private String siteNum;

    private Order order;

    public CancelOrderRequest(String token, String deviceId, Order order) {
        this.token = token;
        this.deviceId = deviceId;
        // Throws NullPointerException if order is null, because the location id is read here in
        // the constructor rather than later.
        this.siteNum = String.valueOf(order.getLocationId());
        this.order = order;
        jwtTokenRequired = true;
    }


    @Override
    public String getURL() {
        String customPath = "webmobileaggregator/cancel";
        return Endpoints.buildWebRequestString(super.getURL() + customPath, null);
    }

    /**
     * Only the order id goes inside the nested "order" object; the site number sits at the top
     * level beside the token and device id.
     */
    @Override
    public JsonNode getPostBody() {
        JsonNodeFactory factory = JsonNodeFactory.instance;
        ObjectNode postBody = factory.objectNode();
        postBody.put("token", token);
        postBody.put("deviceId", deviceId);
        postBody.put("siteNum", siteNum);
        ObjectNode subOrderNode = factory.objectNode();
        subOrderNode.put("orderId", order.getOrderId());
        postBody.set("order", subOrderNode);
        return postBody;
    }

    /**
     * A null data class means the response has no body to deserialize.
     */
    @Override
    public Class getDataClass() {
        return null;
    }
}
