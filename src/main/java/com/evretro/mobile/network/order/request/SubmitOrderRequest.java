/*
 * Builds the payment submission POST for an order that already exists on the server, identified by
 * the bag's order id, through the "payments/v1/submit" path. The constructor builds the body once
 * from the bag, payment type, passcode, Google Pay data and checkout id, and stores it as a
 * string. getPostBody parses that string back into a new tree each time. What the payment part of
 * the body holds depends on the payment type and on whether Google Pay data is present.
 */
package com.evretro.mobile.network.order.request;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.evretro.mobile.model.order.GooglePayData;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import java.io.IOException;

/**
 * Class used to submit an order
 */
public class SubmitOrderRequest extends OrderingRequestPay {

    private final String postBody;

    public SubmitOrderRequest(String token, String deviceId, ShoppingBag bag, PaymentType paymentType, String passcode, GooglePayData googlePayData, String checkoutId) {
        // Building at construction means later edits to the bag or payment inputs do not change
        // what is submitted.
        postBody = generateRequestBody(token, deviceId, bag, paymentType, passcode, googlePayData, checkoutId).toString();
        jwtTokenRequired = true;
    }

    @Override
    public String getURL() {
        String customPath = "payments/v1/submit";
        return Endpoints.buildWebRequestString(super.getURL() + customPath, null);
    }

    /**
     * Retrieves the post body of the request
     *
     * @return A JsonNode representing the post body for the request
     */
    @SuppressWarnings("unchecked")
    @Override
    public JsonNode getPostBody() {
        JsonNode jsonNode = null;
        try {
            jsonNode = new ObjectMapper().readValue(postBody, JsonNode.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return jsonNode;
    }

    private JsonNode generateRequestBody(String token, String deviceId, ShoppingBag bag, PaymentType paymentType, String passcode, GooglePayData googlePayData, String checkoutId) {

        JsonNodeFactory factory = JsonNodeFactory.instance;
        ObjectNode postBodyJson = factory.objectNode();
        postBodyJson.put("deviceId", deviceId);
        postBodyJson.put("token", token);
        // An empty or null passcode leaves the key out entirely rather than sending an empty
        // string.
        if (!TextUtils.isEmpty(passcode)) {
            postBodyJson.put("passcode", passcode);
        }
        // The site comes from bag.getSiteId(), not from the bag's location as in
        // GetTaxAndTotalRequest.
        postBodyJson.put("siteNum", bag.getSiteId());

        ObjectNode serviceOrderNode = factory.objectNode();
        serviceOrderNode.put("orderId", bag.getOrderId());
        postBodyJson.set("order", serviceOrderNode);

        // Vehicle details are sent only as a pair; if either type or color is missing, neither is
        // sent.
        if ((bag.getVehicleType() != null) && (bag.getVehicleColor() != null)) {
            postBodyJson.put("vehicleType", bag.getVehicleType().getPosText());
            postBodyJson.put("vehicleColor", bag.getVehicleColor().getPosText());
        }

        // With NOT_REQUIRED no payment data is attached at all, so only the order id and site go
        // to the server.
        if (paymentType != PaymentType.NOT_REQUIRED) {
            // Google Pay data takes precedence over the payment type. Its token string must parse
            // as JSON; if it does not, the trace is printed and the order is sent with no
            // digitalpaymentObject and no payment node.
            if (googlePayData != null) {
                try {
                    ObjectNode tokenNode = factory.objectNode();
                    tokenNode.set("googleToken", new ObjectMapper().readTree(googlePayData.getGooglePayToken()));
                    ObjectNode digitalPaymentNode = factory.objectNode();
                    digitalPaymentNode.set("token", tokenNode);
                    digitalPaymentNode.put("cardType", googlePayData.getCardNetwork());
                    serviceOrderNode.set("digitalpaymentObject", digitalPaymentNode);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Without Google Pay data, the payment type's toString value is sent, and the
                // checkout id is added only when it is non-empty.
                ObjectNode payment = factory.objectNode();
                payment.put("paymentType", paymentType.toString());
                if (checkoutId != null && !checkoutId.isEmpty()) {
                    payment.put("checkoutId", checkoutId);
                }
                serviceOrderNode.set("payment", payment);
            }
        }

        return postBodyJson;
    }

    /**
     * Retrieves the object class that should be used for de-serialization
     *
     * @return A Class representing the object class to be used for de-serialization
     */
    @Override
    public Class getDataClass() {
        // A null data class means no response object is deserialized for a submission.
        return null;
    }

    /**
     * Retrieves the data key that should be used to access the relevant data from the server
     * response
     *
     * @return A String representing the key to be used to access the relevant data from the
     * server response
     */
    @Override
    public String getDataKey() {
        // The data key returned for this request is "beacons".
        return "beacons";
    }
}
