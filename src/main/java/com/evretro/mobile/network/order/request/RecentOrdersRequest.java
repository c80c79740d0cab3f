/*
 * Requests the account's recent orders through the "webmobileaggregator/recent" path and reads the
 * whole response as a RewardHistoryResponse. One constructor pages through history with limit,
 * offset and a reward-history flag. The other asks for a single order by id. Either way the body
 * is serialized to a string at construction and parsed back into a new tree each time it is
 * requested.
 */
package com.evretro.mobile.network.order.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.network.util.Endpoints;

import java.io.IOException;

/**
 * Class to handle Getting a Users Recent Orders
 */
public class RecentOrdersRequest extends DigitalServicesRequest {

    String mRequestBody;

    public RecentOrdersRequest(String token, String deviceId, int limit, int offset, boolean showRewards) {
        // The private helper takes deviceId before token, the reverse of the constructor; the
        // arguments are passed in the right places here.
        mRequestBody = generateRequestBody(deviceId, token, limit, offset, showRewards);
        jwtTokenRequired = true;
    }

    /**
     * Used both for a receipt lookup and elsewhere; it sends the id inside an "order" object and
     * no paging fields.
     */
    public RecentOrdersRequest(String token, String deviceId, long orderID) {
        mRequestBody = generateRequestBody(deviceId, token, orderID);
        jwtTokenRequired = true;
    }

    @Override
    public String getURL() {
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
            // On a parse failure the trace is printed and the body becomes null.
            e.printStackTrace();
            node = null;
        }

        return node;
    }

    @Override
    public String getDataKey() {
        // A null data key means RewardHistoryResponse is read from the response root, not from a
        // nested field.
        return null;
    }

    private String generateRequestBody(String deviceId, String token, int limit, int offset, boolean showRewardHistory) {
        JsonNodeFactory factory = JsonNodeFactory.instance;
        ObjectNode postBodyJson = factory.objectNode();
        postBodyJson.put("token", token);
        postBodyJson.put("deviceId", deviceId);
        postBodyJson.put("limit", limit);
        postBodyJson.put("offset", offset);
        // Example: getLatestOrder produces limit 1, offset 0 and showRewardHistory false.
        postBodyJson.put("showRewardHistory", showRewardHistory);
        return postBodyJson.toString();
    }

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
