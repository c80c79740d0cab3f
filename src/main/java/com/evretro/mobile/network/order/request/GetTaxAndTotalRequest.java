/*
 * Asks the server to price a shopping bag, returning tax and total as a ServiceOrder read from the
 * response's "order" key. The constructor turns the bag into a JSON string once, flattening
 * grouped items into separate line items and adding site, order mode, promo codes and a meal
 * period drawn from the shared shopping bag's menu type. A null token switches the request to the
 * guest endpoint. generateRequestBody is protected, so a subclass can reuse or extend the body;
 * the delivery variant the handler uses is one such candidate.
 */
package com.evretro.mobile.network.order.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.network.model.ServiceOrder;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;

import java.io.IOException;

/**
 * Class used to fetch tax/total
 */
public class GetTaxAndTotalRequest extends DigitalServicesRequest {

    static final long serialVersionUID = 1L;
    private String mPostBody;
    private boolean mGuest = false;

    public GetTaxAndTotalRequest(String deviceToken, String deviceId, ShoppingBag shoppingBag) {
        mPostBody = generateRequestBody(deviceToken, deviceId, shoppingBag).toString();
        // A missing token is how guest checkout is detected: the body then carries a null token
        // and getURL picks the guest path.
        mGuest = deviceToken == null;
        setJwtTokenRequired(true);
    }

    @Override
    public String getURL() {
        // Guest and signed-in quotes go to different services under the same base URL.
        String customPath = mGuest ? "OrderingServices/rest/order/getTaxAndTotal/guest" : "webmobileaggregator/getTaxAndTotal";
        return Endpoints.buildWebRequestString(super.getURL() + customPath, null);
    }

    /**
     * Retrieves the object class that should be used for de-serialization
     *
     * @return A Class representing the object class to be used for de-serialization
     */
    @Override
    public Class getDataClass() {
        return ServiceOrder.class;
    }

    /**
     * Retrieves the request tag for the request
     *
     * @return A String representing the request tag for the request
     */
    @Override
    public String getRequestTag() {
        // The tag is the simple class name, so every tax-and-total request shares one tag, and a
        // subclass gets its own name.
        return getClass().getSimpleName();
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
            // Re-parses the stored string so each caller gets an independent tree; on a parse
            // error it prints the trace and returns null.
            jsonNode = new ObjectMapper().readValue(mPostBody, JsonNode.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return jsonNode;
    }

    protected ObjectNode generateRequestBody(String deviceToken, String deviceId, ShoppingBag shoppingBag) {

        JsonNodeFactory factory = JsonNodeFactory.instance;

        ObjectNode serviceOrderNode = factory.objectNode();
        ObjectNode postBodyJson = factory.objectNode();
        ArrayNode lineItemsNode = factory.arrayNode();

        // Group items are not sent as one line; each child becomes its own line item. A child that
        // is null is skipped.
        for (BagItem bagItem : shoppingBag.getItems()) {
            if (bagItem.isGroup()) {
                for (BagItem item : bagItem.getBagItems()) {
                    // This overwrites the child's own quantity on the bag model, not just in the
                    // JSON. Example: a group of quantity 3 holding a sandwich and a drink sends
                    // both with quantity 3, and both children keep 3 afterward.
                    item.setQuantity(bagItem.getQuantity());
                    ObjectNode jsonLineItem = serializeBagItemAsLineItem(factory, item);
                    if (jsonLineItem != null) {
                        lineItemsNode.add(jsonLineItem);
                    }
                }
            } else {
                lineItemsNode.add(serializeBagItemAsLineItem(factory, bagItem));
            }
        }

        // An order id of 0 or less means no order exists yet, so the key is left out and the
        // server prices the bag as a new order.
        if (shoppingBag.getOrderId() > 0) {
            serviceOrderNode.put("orderId", shoppingBag.getOrderId());
        }

        serviceOrderNode.set("lineItems", lineItemsNode);

        if (shoppingBag.getLocation() != null) {
            postBodyJson.put("siteNum", shoppingBag.getLocation().getId());
        }

        // An explicitly chosen order mode wins; otherwise the first of the bag's available modes
        // is used, and if there are none the key is left out.
        if (shoppingBag.getOrderMode() != null) {
            postBodyJson.put("orderModeId", shoppingBag.getOrderMode().getId());
        } else if (!shoppingBag.getOrderModes().isEmpty()) {
            postBodyJson.put("orderModeId", shoppingBag.getOrderModes().get(0).getId());
        }

        postBodyJson.set("order", serviceOrderNode);

        // Precedence: when the promo code holder has both offers and rewards, only the first of
        // each is sent, as one-element arrays under "promoCodes". Otherwise a single "promoCode"
        // string is sent from the bag's offer, or failing that from its reward. If neither exists,
        // no promo field is added.
        if (shoppingBag.getmPromoCodes() != null) {
            if (shoppingBag.getmPromoCodes().getOffers().size() != 0 && shoppingBag.getmPromoCodes().getRewards().size() != 0) {
                int offerId = shoppingBag.getmPromoCodes().getOffers().get(0);
                ArrayNode offerNodeArrayNode = factory.arrayNode();
                offerNodeArrayNode.add(offerId);

                int rewardId = shoppingBag.getmPromoCodes().getRewards().get(0);
                ArrayNode rewardArrayNode = factory.arrayNode();
                rewardArrayNode.add(rewardId);

                ObjectNode promoCodeNode = factory.objectNode();
                promoCodeNode.set("offers", offerNodeArrayNode);
                promoCodeNode.set("rewards", rewardArrayNode);
                postBodyJson.set("promoCodes", promoCodeNode);
            } else if (shoppingBag.getOffer() != null) {
                postBodyJson.put("promoCode", shoppingBag.getOffer().getOfferPromoCode());
            } else if (shoppingBag.getmReward() != null) {
                postBodyJson.put("promoCode", shoppingBag.getmReward().getOfferPromoCode());
            }
        } else if (shoppingBag.getOffer() != null) {
            postBodyJson.put("promoCode", shoppingBag.getOffer().getOfferPromoCode());
        } else if (shoppingBag.getmReward() != null) {
            postBodyJson.put("promoCode", shoppingBag.getmReward().getOfferPromoCode());
        }

        // Determine if viewing lunch or breakfast options
        String mealPeriod = null;
        // Reads the menu type from the shared shopping bag core instance, not from the bag passed
        // in, so the meal period follows whatever menu that instance currently holds.
        Menu.MenuType menuType = CoreConfig.shoppingBagCoreInstance().getOrderMenuType();
        // BREAKFAST_MENU maps to "BREAKFAST", and both LUNCH_MENU and PRE_ORDER_LUNCH_MENU map to
        // "LUNCH". Any other type leaves the field out, and the server decides.
        if (menuType == Menu.MenuType.BREAKFAST_MENU) {
            mealPeriod = "BREAKFAST";
        } else if (menuType == Menu.MenuType.LUNCH_MENU || menuType == Menu.MenuType.PRE_ORDER_LUNCH_MENU) {
            mealPeriod = "LUNCH";
        }

        if (mealPeriod != null) {
            postBodyJson.put("mealPeriod", mealPeriod);
        }

        return postBodyJson;
    }

    private ObjectNode serializeBagItemAsLineItem(JsonNodeFactory factory, BagItem bagItem) {
        // Returning null lets the group loop skip missing children.
        if (bagItem == null) {
            return null;
        }

        ObjectNode postBodyJson = factory.objectNode();
        postBodyJson.put("menuItemId", bagItem.getMenuItemId());
        postBodyJson.put("quantity", bagItem.getQuantity());
        postBodyJson.put("salesItemId", bagItem.getSalesItemId());
        // The customer reward id is only sent for reward items, so the server can tie the line to
        // the redeemed reward.
        if (bagItem.isReward()) {
            postBodyJson.put("customerRewardId", bagItem.getCustomerRewardId());
        }

        // The modifiers array is only added when there is at least one modifier; a null or empty
        // list sends the line without the key.
        if (bagItem.getModifiers() != null && !bagItem.getModifiers().isEmpty()) {
            ArrayNode modifiersArrayNode = factory.arrayNode();
            for (ModifierInstance mod : bagItem.getModifiers()) {
                ObjectNode modNodeBuild = factory.objectNode();
                modNodeBuild.put("itemOptionGroupId", mod.getGroupId());
                modNodeBuild.put("salesItemOptionId", mod.getId());
                modNodeBuild.put("action", mod.getActionId());
                modNodeBuild.put("quantity", mod.getQuantity());
                modNodeBuild.put("name", mod.getName());
                modifiersArrayNode.add(modNodeBuild);
            }
            postBodyJson.set("modifiers", modifiersArrayNode);
        }
        return postBodyJson;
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
        // The server nests the priced order under "order"; that object is what is read into
        // ServiceOrder.
        return "order";
    }
}
