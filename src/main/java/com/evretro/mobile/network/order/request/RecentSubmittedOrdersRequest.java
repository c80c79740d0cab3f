/*
 * Fetches one recently submitted order by id through the same "webmobileaggregator/recent" path as
 * RecentOrdersRequest, reading the whole response as a RewardHistoryResponse. The body holds the
 * token, device id and an "order" object with the id, serialized once in the constructor. Unlike
 * RecentOrdersRequest, a failure to parse the body is written to the app log rather than printed.
 */
package com.evretro.mobile.network.order.request;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.network.util.Endpoints;

import java.io.IOException;

/**
 * Class to handle Getting a Users Recent Orders
 */
public class RecentSubmittedOrdersRequest extends DigitalServicesRequest {

    String mRequestBody;

    public RecentSubmittedOrdersRequest(String token, String deviceId, long orderID) {
        mRequestBody = generateRequestBody(deviceId, token, orderID);
        jwtTokenRequired = true;
    }

    @Override
    public String getURL() {
        // Same path as RecentOrdersRequest, so the two differ only in the body they send and in
        // how they log errors.
        String customPath = "webmobileaggregator/recent";
        return Endpoints.buildWebRequestString(super.getURL() + customPath, null);
    }


    @Override
    public Class getDataClass() {
        return RewardHistoryResponse.class;
    }

    @Override
    public Object getPostBody() {

        JsonNode node;
        try {
            node = new ObjectMapper().readValue(mRequestBody, JsonNode.class);
        } catch (IOException e) {
            // Logs the full stack trace through EvretroLog and returns null, so the request goes
            // out with no body.
            EvretroLog.Log("Post Body Error: " + Log.getStackTraceString(e));
            node = null;
        }

        return node;
    }

    @Override
    public String getDataKey() {
        // Null means the RewardHistoryResponse is read from the response root.
        return null;
    }

    private String generateRequestBody(String deviceId, String token, int limit, int offset) {
        JsonNodeFactory factory = JsonNodeFactory.instance;
        ObjectNode postBodyJson = factory.objectNode();
        postBodyJson.put("token", token);
        postBodyJson.put("deviceId", deviceId);
        postBodyJson.put("limit", limit);
        postBodyJson.put("offset", offset);
        return postBodyJson.toString();
    }

    /**
     * The constructor uses this overload; the order id is nested under "order" as the server
     * expects.
     */
    private String generateRequestBody(String deviceId, String token, long orderID) {
        JsonNodeFactory factory = JsonNodeFactory.instance;
        ObjectNode postBodyJson = factory.objectNode();
        ObjectNode orderNode = factory.objectNode();
        orderNode.put("orderId", orderID);
        postBodyJson.put("token", token);
        postBodyJson.put("deviceId", deviceId);
        postBodyJson.set("order", orderNode);
        return postBodyJson.toString();
    }
}
