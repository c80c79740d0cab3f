/*
 * Builds a POST that saves one or more locations as the customer's favorites. Both constructors
 * end in the list form, which writes the token, the device id and a locations array into JSON once
 * and keeps the result as a string. getPostBody parses that string again on each call. getURL
 * appends the save path to the base customer URL, and getDataClass returns null, so no response
 * type is given.
 */
package com.evretro.mobile.network.customer.preference.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.evretro.mobile.network.NetworkRequest;
import com.evretro.mobile.network.customer.request.CustomerRequest;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.io.IOException;
import java.util.List;

import java9.util.Lists;

public class SaveFavoriteLocationRequest extends CustomerRequest {

    private String postBody;

    public SaveFavoriteLocationRequest(EvretroLocation location, String sessionToken,
                                       String deviceId) {
        // Wraps the single location in a one-element list so that both constructors share one body
        // builder.
        this(Lists.of(location), sessionToken, deviceId);
    }

    public SaveFavoriteLocationRequest(List<EvretroLocation> locations,
                                       String sessionToken,
                                       String deviceId) {
        postBody = generateRequestBody(sessionToken, deviceId, locations).toString();
    }

    @Override
    public String getURL() {
        return Endpoints.buildWebRequestString(super.getURL() + "CustomerServices/rest/favoriteLocations/save",
                null);
    }

    @Override
    public NetworkRequest.Method getMethod() {
        return NetworkRequest.Method.POST;
    }

    @Override
    public JsonNode getPostBody() {
        JsonNode body = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            body = mapper.readValue(postBody, JsonNode.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return body;
    }

    private JsonNode generateRequestBody(String sessionToken, String deviceId,
                                         List<EvretroLocation> locations) {
        JsonNodeFactory jnf = JsonNodeFactory.instance;
        ObjectNode objectNode = jnf.objectNode();

        objectNode.put("token", sessionToken);
        objectNode.put("deviceId", deviceId);

        ArrayNode array = jnf.arrayNode();

        // Adds one entry per location in list order, each with defaultFlag false. Two locations
        // give a two-entry array, and an empty list gives an empty array. A null list throws
        // NullPointerException here.
        for (EvretroLocation location : locations) {
            ObjectNode locationEntry = jnf.objectNode();
            locationEntry.put("id", location.getId());
            locationEntry.put("defaultFlag", false);
            array.add(locationEntry);
        }
        objectNode.set("locations", array);
        return objectNode;
    }

    @Override
    public Class getDataClass() {
        return null;
    }
}
