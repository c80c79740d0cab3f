/*
 * Builds a POST to the menu favorites path under the digital services base URL, asking for the
 * customer's favorite meals. The JSON body is made once in the constructor from the token, device
 * id and an optional chosen location, and kept as a string. getPostBody parses that string again
 * on each call. The request sets the inherited JWT flag, and the response is read as a favorite
 * meal list under the "favorites" key.
 */
package com.evretro.mobile.network.customer.preference.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.evretro.mobile.network.NetworkRequest;
import com.evretro.mobile.network.model.ServiceFavoriteMeal;
import com.evretro.mobile.network.order.request.DigitalServicesRequest;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.io.IOException;

public class GetFavoriteMealsRequest extends DigitalServicesRequest {

    private final String postBody;

    public GetFavoriteMealsRequest(String authToken, String deviceId, EvretroLocation location) {
        postBody = generateRequestBody(authToken, deviceId, location).toString();
        // Set after the body is built; the flag is a field inherited from the base request class,
        // and this request always turns it on.
        jwtTokenRequired = true;
    }

    @Override
    public String getURL() {
        return Endpoints.buildWebRequestString(super.getURL() + "menu/getMenuFavorites", null);
    }

    @Override
    public NetworkRequest.Method getMethod() {
        return NetworkRequest.Method.POST;
    }

    @Override
    public Class getDataClass() {
        return ServiceFavoriteMeal.List.class;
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

    private JsonNode generateRequestBody(String authToken,
                                         String deviceId,
                                         EvretroLocation location) {
        ObjectNode objectNode = JsonNodeFactory.instance.objectNode();

        objectNode.put("token", authToken);
        objectNode.put("deviceId", deviceId);
        // With no location, neither country nor siteNum is sent, so the body holds only token and
        // deviceId. A location without mobile ordering adds country alone.
        if (location != null) {
            objectNode.put("country", location.getCountry());
            // The site number is only sent for locations that support mobile ordering
            if (location.getHasMobileOrder()) {
                objectNode.put("siteNum", location.getId());
            }
        }
        return objectNode;
    }

    @Override
    public String getDataKey() {
        return "favorites";
    }
}
