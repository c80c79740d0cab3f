/*
 * Builds the POST that checks an existing order in through the "webmobileaggregator/checkIn" path.
 * The JSON body is built once in the constructor and kept as a string, so later changes to the
 * Order do not affect what is sent. Every getPostBody call parses that string back into a new
 * JsonNode. The response carries no data to parse.
 */
package com.evretro.mobile.network.order.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.model.bag.Order;

import java.io.IOException;

public class CheckInOrderRequest extends DigitalServicesRequest {

    private String postBody;

    public CheckInOrderRequest(String token, String deviceId, Order order) {
        // Serializing at construction freezes the order's site, mode and id as they are now, and a
        // null order throws here rather than at send time.
        this.postBody = generateRequestBody(token, deviceId, order).toString();
        jwtTokenRequired = true;
    }

    @Override
    public String getURL() {
        String customPath = "webmobileaggregator/checkIn";
        return Endpoints.buildWebRequestString(super.getURL() + customPath, null);
    }

    /**
     * Retrieves the post body of the request
     *
     * @return A JsonNode representing the post body for the request
     */
    @Override
    public JsonNode getPostBody() {
        JsonNode jsonNode = null;
        try {
            // Parsing yields a new tree each call, so a caller that changes the returned node does
            // not change the stored body. If parsing throws, the trace is printed and null is
            // returned.
            jsonNode = new ObjectMapper().readValue(postBody, JsonNode.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return jsonNode;
    }

    private JsonNode generateRequestBody(String token, String deviceId, Order order) {

        JsonNodeFactory factory = JsonNodeFactory.instance;
        ObjectNode postBodyJson = factory.objectNode();
        postBodyJson.put("deviceId", deviceId);
        postBodyJson.put("token", token);
        // Unlike CancelOrderRequest, the site number goes in as the raw location id value, not
        // converted to a string first.
        postBodyJson.put("siteNum", order.getLocationId());
        postBodyJson.put("orderModeId", order.getOrderModeId());

        ObjectNode serviceOrderNode = factory.objectNode();
        serviceOrderNode.put("orderId", order.getOrderId());
        postBodyJson.set("order", serviceOrderNode);

        return postBodyJson;
    }

    @Override
    public Class getDataClass() {
        return null;
    }
}
