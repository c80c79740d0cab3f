/*
 * Builds the request that fetches the customer's favorite locations. The constructor turns the
 * session token, device id and optional device position into a JSON body once and keeps it as a
 * string. getURL appends the fetch path to the base customer URL, the body goes out by POST, and getPostBody parses the
 * stored string again on each call. Responses are typed by the location list class that
 * getDataClass returns, read from the reply's "locations" field.
 */
package com.evretro.mobile.network.customer.preference.request;

import android.location.Location;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.evretro.mobile.network.NetworkRequest;
import com.evretro.mobile.network.customer.request.CustomerRequest;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.io.IOException;

public class GetFavoriteLocationsRequest extends CustomerRequest {

    /**
     * Serialized JSON set once in the constructor; because getPostBody parses it anew each time,
     * every caller gets its own JsonNode to work with.
     */
    private String postBody;

    public GetFavoriteLocationsRequest(Location location, String sessionToken,
                                       String deviceId) {
        postBody = generateRequestBody(sessionToken, deviceId, location).toString();
    }

    @Override
    public String getURL() {
        return Endpoints.buildWebRequestString(super.getURL() + "CustomerServices/rest/favoriteLocations/get",
                null);
    }

    @Override
    public NetworkRequest.Method getMethod() {
        return NetworkRequest.Method.POST;
    }

    @Override
    public Class getDataClass() {
        return EvretroLocation.EvretroLocationList.class;
    }

    @Override
    public String getDataKey() {
        return "locations";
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
                                         Location currentDeviceLocation) {
        JsonNodeFactory jnf = JsonNodeFactory.instance;
        ObjectNode objectNode = jnf.objectNode();

        objectNode.put("token", sessionToken);
        objectNode.put("deviceId", deviceId);

        // Without a location the lat and long keys are left out entirely. With one, both are sent
        // as strings, so a latitude of 40.5 is written as "40.5".
        if (currentDeviceLocation != null) {
            objectNode.put("lat", String.valueOf(currentDeviceLocation.getLatitude()));
            objectNode.put("long", String.valueOf(currentDeviceLocation.getLongitude()));
        }

        return objectNode;
    }
}
