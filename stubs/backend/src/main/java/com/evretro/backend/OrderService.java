/*
 * Ordering and payments: tax and total computed from the order's lines and the site's prices,
 * submit (card payments are declined; the digital account and gift-card balance pay for real),
 * check-in, schedule, modify, cancel, recent orders, loyalty points earned by orders, card
 * checkouts, wallet top-ups and the bag upsell check.
 */
package com.evretro.backend;

import com.evretro.backend.BackendServer.Json;
import com.evretro.backend.BackendServer.Req;
import com.evretro.backend.BackendServer.Resp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

final class OrderService {
    static final String WMA = "webmobileaggregator/";
    static final int POINTS_PER_DOLLAR = 10;
    private final Store st;

    OrderService(Store store) {
        this.st = store;
    }

    void register(BackendServer s) {
        s.on("POST", WMA + "getTaxAndTotal", req -> taxAndTotal(req, false));
        s.on("POST", "OrderingServices/rest/order/getTaxAndTotal/guest", req -> taxAndTotal(req, true));
        s.on("POST", "subtotal", req -> {
            synchronized (st) {
                JsonObject site = st.restaurant(req.s("siteNum"));
                if (site == null) return Resp.json(200, Json.error("61", "We could not find that restaurant."));
                // SubtotalRequestBody: siteNum, order.lineItems; SubtotalResponse reads "order".
                JsonObject order = new JsonObject();
                String err = price(order, Json.arr(Json.obj(req.body, "order"), "lineItems"), site, new JsonObject(), null);
                if (err != null) return Resp.json(200, Json.error("112", err));
                order.addProperty("orderId", 0);
                JsonObject r = Json.ok();
                r.add("order", view(order));
                return Resp.json(200, r);
            }
        });
        s.on("POST", "payments/v1/submit", this::submit);
        s.on("POST", WMA + "checkIn", req -> withOrder(req, true, (a, order) -> {
            String status = Json.str(order, "status");
            if ("CANCEL".equals(status)) return Json.error("104", "This order was cancelled.");
            if (!"SUBMIT".equals(status)) return Json.error("102", "This order has already been checked in.");
            if (!Json.str(req.body, "checkInTime").isEmpty() && !Json.bool(req.body, "asapRequest")) {
                String timeError = LocationService.checkInTimeError(st.restaurant(Json.str(order, "siteId")), req.s("checkInTime"));
                if (timeError != null) return Json.error("2", timeError);
                order.addProperty("checkInTime", req.s("checkInTime"));
                order.addProperty("scheduled", true);
                return orderResponse(order);
            }
            order.addProperty("status", "FULFILLED");
            order.addProperty("checkedInAt", Instant.now().toString());
            if (!Json.str(req.body, "orderModeId").isEmpty()) order.addProperty("destination", (int) Json.num(req.body, "orderModeId", 2));
            // CheckInResponse reads the order id at the top level.
            JsonObject r = orderResponse(order);
            r.add("orderId", order.get("orderId"));
            return r;
        }));
        s.on("POST", WMA + "cancel", req -> withOrder(req, true, (a, order) -> {
            String status = Json.str(order, "status");
            if ("FULFILLED".equals(status)) return Json.error("102", "This order has already been checked in and cannot be cancelled.");
            if ("CANCEL".equals(status)) return Json.error("104", "This order was already cancelled.");
            if ("SUBMIT".equals(status)) refund(a, order);
            order.addProperty("status", "CANCEL");
            return orderResponse(order);
        }));
        s.on("POST", WMA + "modify", req -> {
            synchronized (st) {
                JsonObject order = st.orders.get((long) Json.num(req.body, "orderID", -1));
                if (order == null) return Resp.json(200, Json.error("104", "We could not find that order."));
                Resp denied = requireAccess(req, st.accounts.get(Json.str(order, "_login").toLowerCase()));
                if (denied != null) return denied;
                if (!"SUBMIT".equals(Json.str(order, "status"))) return Resp.json(200, Json.error("102", "This order can no longer be changed."));
                boolean asap = Json.bool(req.body, "asapRequest");
                if (!asap) {
                    String timeError = LocationService.checkInTimeError(st.restaurant(Json.str(order, "siteId")), req.s("checkInTime"));
                    if (timeError != null) return Resp.json(200, Json.error("2", timeError));
                }
                order.addProperty("checkInTime", asap ? "" : req.s("checkInTime"));
                order.addProperty("scheduled", !asap);
                return Resp.json(200, orderResponse(order));
            }
        });
        s.on("POST", WMA + "recent", this::recent);

        // card checkouts: the card form answers declined
        s.on("POST", "webmobileaggregator/checkouts", req -> {
            synchronized (st) {
                String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                st.checkouts.put(id, (long) Json.num(req.body, "orderId", 0));
                JsonObject r = Json.ok();
                r.addProperty("checkoutId", id);
                r.addProperty("id", id);
                return Resp.json(200, r);
            }
        });
        s.on("POST", "webmobileaggregator/payment-status", req -> {
            synchronized (st) {
                if (!st.checkouts.containsKey(req.s("checkoutId"))) return Resp.json(200, Json.error("104", "Unknown checkout."));
                // CardInfoResponse: last4digits, paymentBrand, status.
                JsonObject r = Json.error("80", "Your card was declined.");
                r.addProperty("status", "DECLINED");
                r.addProperty("last4digits", "");
                r.addProperty("paymentBrand", "");
                r.addProperty("checkoutId", req.s("checkoutId"));
                return Resp.json(200, r);
            }
        });
        s.on("POST", "payments/v1/load/wallet", req -> {
            synchronized (st) {
                JsonObject a = st.account(req.sessionToken());
                if (a == null) return Resp.json(200, Json.error("21", "Your session has ended. Please sign in again."));
                if (Json.num(req.body, "reloadAmount", 0) <= 0) return Resp.json(200, Json.error("2", "Choose an amount."));
                // Stored cards are charged through the card processor, which declines here.
                return Resp.json(200, Json.error("80", "Your card was declined. Your balance was not changed."));
            }
        });
        s.on("POST", "payments/v1/paymentMethod/get", req -> {
            synchronized (st) {
                JsonObject a = st.account(req.sessionToken());
                if (a == null) return Resp.json(200, Json.error("21", "Your session has ended. Please sign in again."));
                // SavedCardDataWrapper: the card saved on the account, or a success without savedCardData when there is none.
                JsonObject r = Json.ok();
                if (a.has("savedCard")) r.add("savedCardData", a.getAsJsonObject("savedCard").deepCopy());
                return Resp.json(200, r);
            }
        });
        s.on("POST", "payments/v1/paymentMethod/delete", req -> {
            synchronized (st) {
                JsonObject a = st.account(req.sessionToken());
                if (a == null) return Resp.json(200, Json.error("21", "Your session has ended. Please sign in again."));
                if (a.remove("savedCard") == null) return Resp.json(200, Json.error("104", "There is no saved card to delete."));
                return Resp.json(200, Json.ok());
            }
        });
        s.on("GET", "scanner/v1/{}/qrcode/{}/{}", req -> {
            JsonObject offer = st.offerByCode(req.pathArgs.get(0));
            if (offer == null) return Resp.json(200, Json.error("90", "Unknown promo code."));
            JsonObject r = Json.ok();
            // QRCodeResponse: the offer's promo code as a PNG image of the asked size, in Base64.
            int w, h;
            try {
                w = Integer.parseInt(req.pathArgs.get(1));
                h = Integer.parseInt(req.pathArgs.get(2));
            } catch (NumberFormatException e) {
                return Resp.json(200, Json.error("2", "The QR code size is not valid."));
            }
            r.addProperty("qrCode", QrImages.base64Png(Json.str(offer, "promoCode"), w, h));
            return Resp.json(200, r);
        });
        s.on("POST", "upsellBagCheck", req -> {
            // BagCheckRequestBody: siteNum and the bag's lines; RecommendationData: recommendations.
            java.util.Set<Long> inBag = new java.util.HashSet<>();
            JsonArray lines = Json.arr(req.body, "bagItems");
            if (lines.isEmpty()) lines = Json.arr(req.body, "lineItems");
            if (lines.isEmpty()) lines = Json.arr(Json.obj(req.body, "order"), "lineItems");
            for (JsonElement e : lines) inBag.add((long) Json.num(e.getAsJsonObject(), "salesItemId", 0));
            JsonObject r = Json.ok();
            r.add("recommendations", st.recommendations(st.restaurant(req.s("siteNum")), inBag));
            return Resp.json(200, r);
        });
    }

    /** Access JWT check for the calls the app sends with a bearer token. */
    private Resp requireAccess(Req req, JsonObject account) {
        if (account == null) return null;
        String sub = st.tokens.verify(req.bearer(), "access");
        if (sub == null || !sub.equals(account.get("id").getAsString())) {
            return Resp.json(401, Json.error("401", "The access token is missing or expired."));
        }
        return null;
    }

    private JsonObject accessTokenAccount(Req req) {
        String sub = st.tokens.verify(req.bearer(), "access");
        for (JsonObject a : st.accounts.values()) if (a.get("id").getAsString().equals(sub)) return a;
        return null;
    }

    private interface OrderCall {
        JsonObject run(JsonObject account, JsonObject order);
    }

    private Resp withOrder(Req req, boolean jwt, OrderCall call) {
        synchronized (st) {
            JsonObject a = st.account(req.sessionToken());
            if (a == null) return Resp.json(200, Json.error("21", "Your session has ended. Please sign in again."));
            if (jwt) {
                Resp denied = requireAccess(req, a);
                if (denied != null) return denied;
            }
            JsonObject order = st.orders.get((long) Json.num(Json.obj(req.body, "order"), "orderId", -1));
            if (order == null || !a.get("login").getAsString().equalsIgnoreCase(Json.str(order, "_login"))) {
                return Resp.json(200, Json.error("104", "We could not find that order."));
            }
            return Resp.json(200, call.run(a, order));
        }
    }

    private Resp taxAndTotal(Req req, boolean guest) {
        synchronized (st) {
            JsonObject a = guest ? null : st.account(req.sessionToken());
            if (!guest && a == null) a = accessTokenAccount(req); // the signed-in price request names its customer by the access token alone
            if (!guest && a == null) return Resp.json(200, Json.error("21", "Your session has ended. Please sign in again."));
            Resp denied = requireAccess(req, a);
            if (denied != null) return denied;
            JsonObject site = st.restaurant(req.s("siteNum"));
            if (site == null) return Resp.json(200, Json.error("61", "We could not find that restaurant."));
            if (!LocationService.isOpenNow(site)) return Resp.json(200, Json.error("60", "This restaurant is closed right now."));
            if (!offers(site, (int) Json.num(req.body, "orderModeId", 2))) return Resp.json(200, Json.error("64", "This restaurant does not take orders for this pickup method."));
            JsonObject in = Json.obj(req.body, "order");
            long orderId = (long) Json.num(in, "orderId", 0);
            JsonObject order = orderId > 0 ? st.orders.get(orderId) : null;
            if (order != null && !"TAX_AND_TOTAL".equals(Json.str(order, "status"))) {
                return Resp.json(200, Json.error("102", "This order was already submitted."));
            }
            if (order == null) {
                order = new JsonObject();
                order.addProperty("orderId", st.nextOrderId.getAndIncrement());
            }
            JsonObject promo = Json.obj(req.body, "promoCodes");
            if (!req.s("promoCode").isEmpty()) {
                JsonObject offer = st.offerByCode(req.s("promoCode"));
                // A lone reward comes under its own promo code: one the customer has unlocked is priced as a reward.
                JsonObject reward = offer == null ? st.unlockedReward(a, req.s("promoCode")) : null;
                if (offer == null && reward == null) return Resp.json(200, Json.error("2934", "This offer cannot be used with this order."));
                JsonArray ids = new JsonArray();
                ids.add(offer != null ? offer.get("offerId") : reward.get("rewardId"));
                promo.add(offer != null ? "offers" : "rewards", ids);
            }
            String err = price(order, Json.arr(in, "lineItems"), site, promo, a);
            if (err != null) return Resp.json(200, Json.error(err.startsWith("offer:") ? "2934" : "112", err.replace("offer:", "")));
            order.addProperty("siteId", Integer.parseInt(Json.str(site, "id")));
            order.addProperty("destination", (int) Json.num(req.body, "orderModeId", 2));
            order.addProperty("status", "TAX_AND_TOTAL");
            order.addProperty("mealPeriod", req.s("mealPeriod"));
            order.addProperty("_login", a == null ? "" : a.get("login").getAsString());
            st.orders.put(order.get("orderId").getAsLong(), order);
            return Resp.json(200, orderResponse(order));
        }
    }

    /**
     * Prices the lines at the site and applies offers and rewards. Returns an error text or null.
     * Line: salesItemId, quantity, modifiers[{salesItemOptionId, quantity, action}].
     */
    private String price(JsonObject order, JsonArray lines, JsonObject site, JsonObject promo, JsonObject account) {
        if (lines.isEmpty()) return "Your bag is empty.";
        JsonArray out = new JsonArray();
        double subtotal = 0;
        int n = 1;
        double[] comboUnits = comboUnitPrices(lines, site);
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            long salesItemId = (long) Json.num(line, "salesItemId", -1);
            JsonObject item = st.salesItem(salesItemId);
            if (item == null) return "An item in your bag (" + salesItemId + ") is not on this restaurant's menu.";
            int qty = Math.max(1, (int) Json.num(line, "quantity", 1));
            double unit = Double.isNaN(comboUnits[n - 1]) ? Store.sitePrice(item.get("price").getAsDouble(), site) : comboUnits[n - 1];
            JsonObject o = new JsonObject();
            o.addProperty("menuItemId", (int) Json.num(line, "menuItemId", 0));
            o.addProperty("posItemId", salesItemId);
            o.addProperty("lineItemNumber", n++);
            o.addProperty("salesItemId", salesItemId);
            o.addProperty("name", Json.str(item, "displayName"));
            o.addProperty("unitPrice", unit);
            o.addProperty("extendedPrice", Store.round2(unit * qty));
            o.addProperty("quantity", qty);
            o.addProperty("highSodium", item.has("sodium") && item.get("sodium").getAsInt() >= 2300);
            double lineTotal = unit * qty;
            JsonArray mods = new JsonArray();
            java.util.Map<Long, Integer> chosenPerGroup = new java.util.HashMap<>();
            for (JsonElement me : Json.arr(line, "modifiers")) {
                JsonObject m = me.getAsJsonObject();
                long modId = (long) Json.num(m, "salesItemOptionId", -1);
                JsonObject mod = st.byId("modifiers", "modifierId", modId);
                JsonObject group = groupOf(item, modId);
                if (mod == null || group == null) return "A choice for " + Json.str(item, "displayName") + " is not available.";
                int action = Store.actionId(m, "action");
                int mq = Math.max(1, (int) Json.num(m, "quantity", 1));
                // The group's limits from the menu: quantity per choice, and how many choices are added.
                int perOptionMax = (int) Json.num(group, "perOptionMaximum", 0);
                if (perOptionMax > 0 && mq > perOptionMax) {
                    return "At most " + perOptionMax + " of " + Json.str(mod, "displayName") + " can be chosen.";
                }
                long groupId = group.get("modifierGroupId").getAsLong();
                if (action != Store.ACTION_REMOVE) chosenPerGroup.merge(groupId, 1, Integer::sum);
                int maxItems = (int) Json.num(group, "maximumItems", 0);
                if (maxItems > 0 && chosenPerGroup.getOrDefault(groupId, 0) > maxItems) {
                    return "At most " + maxItems + " " + Json.str(group, "displayName") + " can be chosen for " + Json.str(item, "displayName") + ".";
                }
                double mUnit = 0;
                for (JsonElement im : Json.arr(mod, "itemModifiers")) mUnit = Math.max(mUnit, Json.num(im.getAsJsonObject(), "price", 0));
                mUnit = action == Store.ACTION_REMOVE ? 0 : Store.sitePrice(mUnit, site) * (action == Store.ACTION_EXTRA ? 2 : 1);
                JsonObject mo = new JsonObject();
                mo.addProperty("salesItemOptionId", modId);
                mo.addProperty("itemOptionGroupId", (int) Json.num(m, "itemOptionGroupId", 0));
                mo.addProperty("name", Json.str(mod, "displayName"));
                mo.addProperty("action", action);
                mo.addProperty("quantity", mq);
                mo.addProperty("unitPrice", Store.round2(mUnit));
                mo.addProperty("extendedPrice", Store.round2(mUnit * mq * qty));
                lineTotal += mUnit * mq * qty;
                mods.add(mo);
            }
            o.add("modifiers", mods);
            subtotal += lineTotal;
            out.add(o);
        }
        double discount = 0;
        JsonArray offers = new JsonArray(), rewards = new JsonArray();
        for (JsonElement id : Json.arr(promo, "offers")) {
            JsonObject offer = st.offer(id.getAsLong());
            if (offer == null) return "offer:This offer is not available.";
            if (account != null && Json.arr(account, "redeemedOffers").contains(offer.get("offerId"))) return "offer:This offer was already used.";
            double d = discountFor(offer, out, subtotal);
            if (d < 0) return "offer:Add the items this offer needs to your bag.";
            discount += d;
            offers.add(offer.get("offerId"));
        }
        for (JsonElement id : Json.arr(promo, "rewards")) {
            JsonObject reward = st.reward(id.getAsLong());
            if (reward == null || account == null || !Json.arr(account, "unlockedRewards").contains(reward.get("rewardId"))) {
                return "offer:This reward is not unlocked.";
            }
            double d = discountFor(reward, out, subtotal);
            if (d < 0) return "offer:Add the reward item to your bag.";
            discount += d;
            rewards.add(reward.get("rewardId"));
        }
        discount = Store.round2(Math.min(discount, subtotal));
        subtotal = Store.round2(subtotal);
        double tax = Store.round2((subtotal - discount) * Json.num(site, "taxRate", 0));
        order.add("lineItems", out);
        order.addProperty("subTotalAmount", subtotal);
        order.addProperty("discount", discount);
        order.addProperty("taxAmount", tax);
        order.addProperty("totalAmount", Store.round2(subtotal - discount + tax));
        JsonObject codes = new JsonObject();
        codes.add("offers", offers);
        codes.add("rewards", rewards);
        order.add("promoCodes", codes);
        order.addProperty("lastModifiedTimestamp", Instant.now().toString());
        return null;
    }

    /**
     * The unit price of each line that is part of a combo, NaN for the other lines. The app sends a
     * combo as one line per part, each with the combo's menuItemId, starting with the part from the
     * combo's first sales group. That first line carries the combo's price for its size: the combo's
     * menu price at the site plus the size's priceIncrement from comboConfig, the size being the one
     * whose comboGroups items the parts hold most of (the first size on a tie). The other parts add
     * nothing; paid modifiers are priced on their lines as usual.
     */
    private double[] comboUnitPrices(JsonArray lines, JsonObject site) {
        double[] units = new double[lines.size()];
        java.util.Arrays.fill(units, Double.NaN);
        for (int i = 0; i < lines.size(); i++) {
            JsonObject combo = st.byId("menuItems", "menuItemId", (long) Json.num(lines.get(i).getAsJsonObject(), "menuItemId", -1));
            JsonArray groups = Json.arr(combo, "salesGroups");
            if (groups.isEmpty() || !holds(groups.get(0).getAsJsonObject(), lines.get(i).getAsJsonObject())) continue;
            java.util.Set<Long> parts = new java.util.HashSet<>();
            int end = i;
            do {
                parts.add((long) Json.num(lines.get(end).getAsJsonObject(), "salesItemId", -1));
                end++;
            } while (end < lines.size() && Json.num(lines.get(end).getAsJsonObject(), "menuItemId", -1) == combo.get("menuItemId").getAsLong()
                    && !holds(groups.get(0).getAsJsonObject(), lines.get(end).getAsJsonObject()));
            JsonObject size = null;
            int most = -1;
            for (JsonElement c : Json.arr(st.byId("comboConfig", "comboConfigId", (long) Json.num(combo, "comboConfigId", -1)), "comboSizes")) {
                int held = 0;
                for (JsonElement g : Json.arr(c.getAsJsonObject(), "comboGroups")) {
                    if (parts.contains((long) Json.num(g.getAsJsonObject(), "salesItemId", -1))) held++;
                }
                if (held > most) {
                    most = held;
                    size = c.getAsJsonObject();
                }
            }
            units[i] = Store.round2(Store.sitePrice(combo.get("price").getAsDouble(), site) + Json.num(size, "priceIncrement", 0));
            for (int j = i + 1; j < end; j++) units[j] = 0;
            i = end - 1;
        }
        return units;
    }

    /** Whether the sales group offers the line's sales item. */
    private static boolean holds(JsonObject group, JsonObject line) {
        for (JsonElement id : Json.arr(group, "salesItemIds")) {
            if (id.getAsLong() == (long) Json.num(line, "salesItemId", -1)) return true;
        }
        return false;
    }

    /** The discount an offer or reward gives on these lines, or -1 when the bag does not qualify. */
    private static double discountFor(JsonObject deal, JsonArray lines, double subtotal) {
        if (Json.num(deal, "minimumSubtotal", 0) > subtotal) return -1;
        if (Json.num(deal, "discountAmount", 0) > 0) return Json.num(deal, "discountAmount", 0);
        for (JsonElement id : Json.arr(deal, "salesItemIds")) {
            for (JsonElement l : lines) {
                if (l.getAsJsonObject().get("salesItemId").getAsLong() == id.getAsLong()) {
                    return l.getAsJsonObject().get("unitPrice").getAsDouble();
                }
            }
        }
        return -1;
    }

    /** Whether the site takes orders in the mode the app names by its id (0 drive-thru, 1 dine-in, 2 carry-out, 3 delivery, 4 curbside). */
    private static boolean offers(JsonObject site, int modeId) {
        if (modeId == 3) return Json.bool(site, "delivery");
        String[] names = {"drivethru", "dinein", "carryout", "", "curbside"};
        return modeId >= 0 && modeId < names.length && LocationService.modes(site).contains(names[modeId]);
    }

    private Resp submit(Req req) {
        synchronized (st) {
            JsonObject a = st.account(req.sessionToken());
            if (a == null) return Resp.json(200, Json.error("21", "Your session has ended. Please sign in again."));
            Resp denied = requireAccess(req, a);
            if (denied != null) return denied;
            JsonObject in = Json.obj(req.body, "order");
            JsonObject order = st.orders.get((long) Json.num(in, "orderId", -1));
            if (order == null || !a.get("login").getAsString().equalsIgnoreCase(Json.str(order, "_login"))) {
                return Resp.json(200, Json.error("104", "We could not find that order."));
            }
            if (!"TAX_AND_TOTAL".equals(Json.str(order, "status"))) return Resp.json(200, Json.error("102", "This order was already submitted."));
            JsonObject site = st.restaurant(String.valueOf(order.get("siteId").getAsInt()));
            if (site == null || !LocationService.isOpenNow(site)) return Resp.json(200, Json.error("60", "This restaurant is closed right now."));
            if (!offers(site, (int) Json.num(req.body, "orderModeId", Json.num(order, "destination", 2)))) return Resp.json(200, Json.error("64", "This restaurant does not take orders for this pickup method."));
            double total = order.get("totalAmount").getAsDouble();
            JsonObject payment = Json.obj(in, "payment");
            String type = Json.str(payment, "paymentType");
            if (in.has("digitalpaymentObject")) type = "GOOGLE_PAY";
            if (a.has("passcodeHash") && (type.equals("MOBILE_PAY") || type.equals("GIFT_CARD"))
                    && !Store.matches(req.s("passcode"), a.get("passcodeHash").getAsString())) {
                return Resp.json(200, Json.error("1", "The passcode you entered is incorrect."));
            }
            switch (type) {
                case "MOBILE_PAY":
                case "GIFT_CARD":
                    double balance = a.get("balance").getAsDouble();
                    if (balance < total) return Resp.json(200, Json.error("70", String.format("Your balance of $%.2f does not cover this order.", balance)));
                    a.addProperty("balance", Store.round2(balance - total));
                    JsonObject paid = st.addTransaction(a, "ORDER", -total, "Order " + order.get("orderId").getAsLong());
                    paid.add("orderId", order.get("orderId"));
                    paid.add("id", order.get("orderId")); // the app fetches an order row's receipt by the row's id
                    break;
                case "":
                    if (total > 0) return Resp.json(200, Json.error("2", "Choose a way to pay."));
                    break;
                default:
                    // STORED_CC, ONETIME_CC, GOOGLE_PAY, SECURE_ECOMM: the card processor declines.
                    return Resp.json(200, Json.error("80", "Your card was declined. Please choose another way to pay."));
            }
            order.addProperty("paymentType", type);
            order.addProperty("status", "SUBMIT");
            order.addProperty("submittedAt", Instant.now().toString());
            if (!req.s("vehicleType").isEmpty()) {
                // Kept as LastCurbsideVehicle reads it: {vehicleType: {id, displayText, posText}, vehicleColor: {...}}.
                JsonObject v = new JsonObject();
                v.add("vehicleType", vehicle("types", req.s("vehicleType")));
                v.add("vehicleColor", vehicle("colors", req.s("vehicleColor")));
                a.add("lastVehicle", v);
            }
            // Loyalty: points for every whole dollar paid; redeemed offers and rewards are used up.
            if (Json.bool(a, "hasLoyalty")) {
                int earned = (int) Math.floor(total) * POINTS_PER_DOLLAR;
                a.addProperty("points", a.get("points").getAsInt() + earned);
                order.addProperty("pointsEarned", earned);
            }
            for (JsonElement id : Json.arr(Json.obj(order, "promoCodes"), "offers")) a.getAsJsonArray("redeemedOffers").add(id);
            for (JsonElement id : Json.arr(Json.obj(order, "promoCodes"), "rewards")) a.getAsJsonArray("unlockedRewards").remove(id);
            JsonObject r = orderResponse(order);
            r.add("beacons", new JsonArray());
            return Resp.json(200, r);
        }
    }

    /** The vehicle type or colour of the data files with this point-of-sale text, or a new entry (id 0) for it. */
    private JsonObject vehicle(String list, String text) {
        for (JsonElement e : Json.arr(st.seed.getAsJsonObject("vehicles"), list)) {
            if (Json.str(e.getAsJsonObject(), "posText").equalsIgnoreCase(text)) return e.getAsJsonObject().deepCopy();
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", 0);
        o.addProperty("displayText", text);
        o.addProperty("posText", text);
        return o;
    }

    private void refund(JsonObject a, JsonObject order) {
        String type = Json.str(order, "paymentType");
        double total = order.get("totalAmount").getAsDouble();
        if (type.equals("MOBILE_PAY") || type.equals("GIFT_CARD")) {
            a.addProperty("balance", Store.round2(a.get("balance").getAsDouble() + total));
            st.addTransaction(a, "REFUND", total, "Order " + order.get("orderId").getAsLong() + " cancelled");
        }
        if (order.has("pointsEarned")) {
            a.addProperty("points", Math.max(0, a.get("points").getAsInt() - order.get("pointsEarned").getAsInt()));
        }
    }

    private Resp recent(Req req) {
        synchronized (st) {
            JsonObject a = st.account(req.sessionToken());
            if (a == null) return Resp.json(200, Json.error("21", "Your session has ended. Please sign in again."));
            Resp denied = requireAccess(req, a);
            if (denied != null) return denied;
            long only = (long) Json.num(Json.obj(req.body, "order"), "orderId", 0);
            List<JsonObject> mine = st.ordersOf(a.get("login").getAsString());
            int offset = (int) Json.num(req.body, "offset", 0);
            int limit = (int) Json.num(req.body, "limit", 10);
            JsonArray list = new JsonArray();
            for (int i = mine.size() - 1 - offset; i >= 0 && list.size() < limit; i--) {
                JsonObject o = mine.get(i);
                if ("TAX_AND_TOTAL".equals(Json.str(o, "status"))) continue;
                if (only > 0 && o.get("orderId").getAsLong() != only) continue;
                list.add(recentView(o));
            }
            if (only > 0 && list.isEmpty()) return Resp.json(200, Json.error("104", "We could not find that order."));
            // RewardHistoryResponse: orders, totalRewardPoints.
            JsonObject r = Json.ok();
            r.add("orders", list);
            r.addProperty("totalRewardPoints", a.get("points").getAsInt());
            return Resp.json(200, r);
        }
    }

    /** The order without the server's private fields (those starting with "_"). */
    static JsonObject view(JsonObject order) {
        JsonObject v = new JsonObject();
        for (String k : order.keySet()) {
            if (!k.startsWith("_")) v.add(k, order.get(k));
        }
        return v;
    }

    /** A placed order as the app's OrderData reads it: the order, its mode, site, time, breakfast flag, customer's name and a scheduled pickup's check-in. */
    private JsonObject recentView(JsonObject order) {
        JsonObject v = view(order);
        JsonObject mode = new JsonObject();
        int destination = (int) Json.num(order, "destination", 2);
        mode.addProperty("id", String.valueOf(destination));
        for (JsonElement e : st.menu.getAsJsonArray("orderModes")) {
            if (Json.str(e.getAsJsonObject(), "id").equals(String.valueOf(destination))) mode.add("name", e.getAsJsonObject().get("name"));
        }
        v.add("orderMode", mode);
        JsonObject site = st.restaurant(Json.str(order, "siteId"));
        if (site != null) v.add("location", LocationService.view(site, Double.NaN, Double.NaN, false));
        v.addProperty("timestamp", Instant.parse(Json.str(order, "lastModifiedTimestamp")).toEpochMilli());
        v.addProperty("breakfastFlg", "BREAKFAST".equals(Json.str(order, "mealPeriod")) ? "Y" : "N");
        JsonObject account = st.accounts.get(Json.str(order, "_login").toLowerCase());
        JsonObject customer = new JsonObject();
        customer.addProperty("firstName", Json.str(account, "firstName"));
        customer.addProperty("lastName", Json.str(account, "lastName"));
        v.add("customer", customer);
        if (Json.bool(order, "scheduled")) {
            // ScheduledCheckIn: the pickup time the carry-out's check-in was scheduled for, with the 5 minutes the app allows after it.
            JsonObject checkIn = new JsonObject();
            checkIn.addProperty("status", "SUCCESS");
            checkIn.add("checkInTime", order.get("checkInTime"));
            checkIn.addProperty("bufferTime", 5);
            checkIn.addProperty("asapRequest", false);
            v.add("scheduledCheckIn", checkIn);
        }
        return v;
    }

    /** The modifier group of the sales item that offers this modifier, or null when the item does not offer it. */
    private JsonObject groupOf(JsonObject item, long modId) {
        for (JsonElement g : Json.arr(item, "modifierGroups")) {
            JsonObject group = st.byId("modifierGroups", "modifierGroupId", g.getAsLong());
            if (group != null && Json.arr(group, "modifiers").contains(new com.google.gson.JsonPrimitive(modId))) return group;
        }
        return null;
    }

    private static JsonObject orderResponse(JsonObject order) {
        JsonObject r = Json.ok();
        r.add("order", view(order));
        return r;
    }
}
