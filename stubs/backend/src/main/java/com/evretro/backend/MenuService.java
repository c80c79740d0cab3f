/*
 * Menu services: the site menu priced for the site, combo default items, campaigns, nutrition
 * totals, upsell suggestions, offer items, favourite meals, the payment pages, the help, legal and privacy pages and the product
 * images the app loads from the same server.
 */
package com.evretro.backend;

import com.evretro.backend.BackendServer.Json;
import com.evretro.backend.BackendServer.Req;
import com.evretro.backend.BackendServer.Resp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.LocalTime;
import java.util.Locale;

import javax.imageio.ImageIO;

final class MenuService {
    private static final String NATIONAL_SITE = "0";
    private static final String CA_NATIONAL_SITE = "99000";
    private final Store st;

    MenuService(Store store) {
        this.st = store;
    }

    void register(BackendServer s) {
        s.on("GET", "menu/getSiteMenu", req -> {
            JsonObject site = menuSite(String.valueOf(req.q("siteNum")));
            if (site == null) return Resp.json(200, Json.error("61", "We could not find that restaurant."));
            JsonObject r = Json.ok();
            r.add("menuLists", siteMenu(site));
            return Resp.json(200, r);
        });
        s.on("GET", "menu/salesItems", req -> {
            JsonObject site = st.restaurant(String.valueOf(req.q("siteNum")));
            if (site == null) return Resp.json(200, Json.error("61", "We could not find that restaurant."));
            JsonObject group = salesGroup(parseLong(req.q("salesGroupId")));
            if (group == null) return Resp.json(200, Json.error("112", "Unknown item group."));
            JsonArray items = new JsonArray();
            for (JsonElement id : Json.arr(group, "salesItemIds")) {
                JsonObject item = st.salesItem(id.getAsLong());
                if (item != null && (req.q("size") == null || req.q("size").equalsIgnoreCase(Json.str(item, "size")))) {
                    items.add(priced(item, site));
                }
            }
            JsonObject data = new JsonObject();
            data.add("salesItems", items);
            data.addProperty("defaultSalesItemId", items.isEmpty() ? 0 : items.get(0).getAsJsonObject().get("salesItemId").getAsLong());
            JsonObject r = Json.ok();
            r.add("menuLists", data);
            return Resp.json(200, r);
        });
        s.on("GET", "menu/campaigns/{}", req -> {
            String type = req.pathArgs.get(0);
            boolean breakfast = type.startsWith("BREAKFAST_");
            String base = breakfast ? type.substring("BREAKFAST_".length()) : type;
            base = base.replace("_GUEST", "").replace("HOMECX", "HOME");
            // CampaignData: type, displayName, image, productGroupId, productId, altText, url.
            JsonArray list = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("campaigns")) {
                JsonObject c = e.getAsJsonObject();
                if (Json.str(c, "type").equals(base) && (!breakfast || "BREAKFAST".equals(Json.str(c, "mealPeriod")))) {
                    list.add(campaignView(c));
                }
            }
            JsonObject r = Json.ok();
            r.add("campaigns", list);
            return Resp.json(200, r);
        });
        s.on("GET", "menu/upsell", req -> {
            JsonObject site = st.restaurant(String.valueOf(req.q("siteNum")));
            if (site == null) return Resp.json(200, Json.error("61", "We could not find that restaurant."));
            // RecommendationsDictionary: every suggestion of the data files.
            JsonObject r = Json.ok();
            r.add("recommendations", st.recommendations(site, null));
            return Resp.json(200, r);
        });
        s.on("GET", "NutritionServices/rest/nutritionalData", this::nutrition);
        s.on("POST", "menu/offers/{}", req -> {
            JsonObject offer = st.offerByCode(req.pathArgs.get(0));
            if (offer == null) offer = st.offer(parseLong(req.pathArgs.get(0))); // the app sends the offer's id
            if (offer == null) offer = st.unlockedReward(st.account(req.sessionToken()), req.pathArgs.get(0));
            if (offer == null) return Resp.json(200, Json.error("90", "This offer is not available."));
            JsonObject site = menuSite(String.valueOf(req.q("siteNum")));
            if (site == null) return Resp.json(200, Json.error("61", "We could not find that restaurant."));
            // RewardOfferResponse: redemptionType and redemptionItems.rewardItems.items, one set of
            // the menu items that hold the offer's sales items, each listing only the offer's own.
            JsonArray set = new JsonArray();
            for (JsonElement id : Json.arr(offer, "salesItemIds")) {
                JsonObject menuItem = st.menuItemOf(id.getAsLong());
                if (menuItem != null) {
                    JsonObject v = priced(menuItem, site);
                    JsonArray own = new JsonArray();
                    own.add(id);
                    v.add("salesItemIds", own);
                    v.addProperty("promoId", offer.get("offerId").getAsInt());
                    set.add(v);
                }
            }
            JsonArray sets = new JsonArray();
            sets.add(set);
            JsonObject rewardItems = new JsonObject();
            rewardItems.addProperty("type", Json.str(offer, "type"));
            rewardItems.add("items", sets);
            JsonObject redemption = new JsonObject();
            redemption.add("rewardItems", rewardItems);
            JsonObject r = Json.ok();
            r.addProperty("redemptionType", Json.str(offer, "type"));
            r.add("redemptionItems", redemption);
            return Resp.json(200, r);
        });
        s.on("GET", "OrderingServices/rest/menu/getSiteMenurewardOptions", req -> {
            // RewardOptionsRequest sends siteNum only when it knows the site.
            JsonObject site = req.q("siteNum") == null ? null : st.restaurant(req.q("siteNum"));
            if (req.q("siteNum") != null && site == null) return Resp.json(200, Json.error("61", "We could not find that restaurant."));
            JsonObject item = st.salesItem(parseLong(req.q("posItemId")));
            if (item == null) return Resp.json(200, Json.error("112", "Unknown item."));
            // The reward item's options: every sales item of the menu item that holds it, read as
            // RewardOptionsData.ListWrapper (menuItemId, salesItemId, name) under "menuLists".
            JsonObject menuItem = st.menuItemOf(item.get("salesItemId").getAsLong());
            JsonArray ids = new JsonArray();
            if (menuItem == null) ids.add(item.get("salesItemId")); else ids = Json.arr(menuItem, "salesItemIds");
            JsonArray options = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject option = st.salesItem(id.getAsLong());
                if (option == null) continue;
                if (site != null && !Json.bool(site, "hasBreakfast") && "BREAKFAST".equals(Json.str(option, "mealPeriod"))) continue;
                JsonObject v = site == null ? option.deepCopy() : priced(option, site);
                v.addProperty("menuItemId", menuItem == null ? 0 : menuItem.get("menuItemId").getAsInt());
                options.add(v);
            }
            JsonObject r = Json.ok();
            r.add("menuLists", options);
            return Resp.json(200, r);
        });
        s.on("POST", "menu/getMenuFavorites", req -> {
            synchronized (st) {
                JsonObject a = st.account(req.sessionToken());
                if (a == null) return Resp.json(200, Json.error("21", "Your session has ended. Please sign in again."));
                JsonObject r = Json.ok();
                r.add("favorites", a.getAsJsonArray("favoriteMeals").deepCopy());
                return Resp.json(200, r);
            }
        });
        s.on("POST", "menu/saveMenuFavorites", req -> {
            synchronized (st) {
                JsonObject a = st.account(req.sessionToken());
                if (a == null) return Resp.json(200, Json.error("21", "Your session has ended. Please sign in again."));
                JsonArray meals = a.getAsJsonArray("favoriteMeals");
                JsonArray in = Json.arr(req.body, "favorites");
                if (in.isEmpty()) return Resp.json(200, Json.error("2", "No meal to save."));
                JsonObject saved = null;
                for (JsonElement e : in) {
                    JsonObject meal = e.getAsJsonObject();
                    String name = Json.str(meal, "mealName");
                    if (name.isEmpty()) return Resp.json(200, Json.error("2", "Give your meal a name."));
                    for (int i = meals.size() - 1; i >= 0; i--) {
                        if (name.equals(Json.str(meals.get(i).getAsJsonObject(), "mealName"))) meals.remove(i);
                    }
                    meals.add(meal);
                    saved = meal;
                }
                // The app maps the whole reply to its ServiceFavoriteMeal: the saved meal's fields at the top.
                JsonObject r = Json.ok();
                for (String k : saved.keySet()) r.add(k, saved.get(k));
                return Resp.json(200, r);
            }
        });

        // pages and images reached through the same server
        s.on("GET", "pages/android/{}", this::paymentPage);
        s.on("GET", "pages/support/{}", req -> supportPage(req.pathArgs.get(0)));
        s.on("GET", "pages/support/{}/{}", req -> supportPage(req.pathArgs.get(1))); // a locale, then the page
        s.on("GET", "unified/assets/{}/{}", req -> image(req.pathArgs.get(1)));
        s.on("GET", "unified/assets/{}/{}/{}", req -> image(req.pathArgs.get(2)));
    }

    private JsonObject campaignView(JsonObject c) {
        JsonObject v = new JsonObject();
        v.addProperty("type", Json.str(c, "linkType")); // what a tap opens (PRODUCT, PRODUCT_GROUP, DEEP_LINK); "type" is the placement
        v.addProperty("displayName", Json.str(c, "title"));
        v.addProperty("altText", Json.str(c, "subtitle"));
        v.addProperty("image", Json.str(c, "imageName"));
        JsonObject menuItem = st.byId("menuItems", "menuItemId", (long) Json.num(c, "menuItemId", -1));
        if (menuItem != null) {
            v.addProperty("productGroupId", Json.str(menuItem, "productGroupId"));
            JsonObject salesItem = st.salesItem((long) Json.num(menuItem, "defaultItemId", -1));
            if (salesItem != null) v.addProperty("productId", Json.str(salesItem, "productId"));
        }
        v.addProperty("url", "unified/assets/campaigns/" + Json.str(c, "imageName") + ".png");
        return v;
    }

    /** A sales group of the menu: one of the menu's nested groups, or a group a menu item (a combo) gives. */
    private JsonObject salesGroup(long id) {
        JsonObject group = st.byId("salesGroups", "salesGroupId", id);
        if (group != null) return group;
        for (JsonElement e : st.menu.getAsJsonArray("menuItems")) {
            for (JsonElement g : Json.arr(e.getAsJsonObject(), "salesGroups")) {
                if (g.getAsJsonObject().get("salesGroupId").getAsLong() == id) return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** A restaurant, or for a national site id (the app's placeholder before a restaurant is chosen: US or CA) the chain's whole menu at list prices for that country. */
    private JsonObject menuSite(String siteNum) {
        if (!NATIONAL_SITE.equals(siteNum) && !CA_NATIONAL_SITE.equals(siteNum)) return st.restaurant(siteNum);
        JsonObject national = new JsonObject();
        national.addProperty("id", siteNum);
        national.addProperty("country", CA_NATIONAL_SITE.equals(siteNum) ? "CA" : "US");
        national.addProperty("hasBreakfast", true);
        return national;
    }

    static long parseLong(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject priced(JsonObject item, JsonObject site) {
        JsonObject v = item.deepCopy();
        v.addProperty("price", Store.sitePrice(item.get("price").getAsDouble(), site));
        return v;
    }

    /** The menu for one site: its prices, and breakfast only where the site serves it. */
    private JsonObject siteMenu(JsonObject site) {
        JsonObject m = st.menu.deepCopy();
        boolean breakfast = Json.bool(site, "hasBreakfast");
        JsonArray subMenus = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("subMenus")) {
            if (breakfast || !"BREAKFAST".equals(Json.str(e.getAsJsonObject(), "mealPeriod"))) subMenus.add(e);
        }
        m.add("subMenus", subMenus);
        for (String list : new String[]{"menuItems", "salesItems"}) {
            JsonArray priced = new JsonArray();
            for (JsonElement e : m.getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                if (!breakfast && "BREAKFAST".equals(Json.str(o, "mealPeriod"))) continue;
                JsonObject v = priced(o, site);
                if (list.equals("menuItems")) v.addProperty("priceRange", priceRange(o, site));
                priced.add(v);
            }
            m.add(list, priced);
        }
        for (JsonElement e : m.getAsJsonArray("modifiers")) {
            for (JsonElement im : Json.arr(e.getAsJsonObject(), "itemModifiers")) {
                JsonObject o = im.getAsJsonObject();
                o.addProperty("price", Store.sitePrice(Json.num(o, "price", 0), site));
            }
        }
        return m;
    }

    /** A menu item's shown price: a combo's own price, else the lowest to highest of its and its sales items' prices, in the site's currency. */
    private String priceRange(JsonObject menuItem, JsonObject site) {
        double low = Store.sitePrice(menuItem.get("price").getAsDouble(), site), high = low;
        if (Json.arr(menuItem, "salesGroups").isEmpty()) {
            for (JsonElement id : Json.arr(menuItem, "salesItemIds")) {
                JsonObject item = st.salesItem(id.getAsLong());
                if (item == null) continue;
                double p = Store.sitePrice(item.get("price").getAsDouble(), site);
                low = Math.min(low, p);
                high = Math.max(high, p);
            }
        }
        NumberFormat money = NumberFormat.getCurrencyInstance(new Locale("en", Json.str(site, "country")));
        return low == high ? money.format(low) : money.format(low) + " - " + money.format(high);
    }

    private Resp nutrition(Req req) {
        JsonObject data;
        try {
            data = JsonParser.parseString(req.q("data") == null ? "{}" : req.q("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Resp.json(200, Json.error("2", "The nutrition request is not valid."));
        }
        // NutritionDataWrapper: nutrition [NutritionData]; products are named by productId.
        JsonArray products = new JsonArray();
        JsonArray nutrition = new JsonArray();
        int calories = 0, sodium = 0;
        for (JsonElement pe : Json.arr(data, "products")) {
            JsonObject p = pe.getAsJsonObject();
            JsonObject item = null;
            for (JsonElement se : st.menu.getAsJsonArray("salesItems")) {
                JsonObject o = se.getAsJsonObject();
                if (Json.str(o, "productId").equals(Json.str(p, "id")) || Json.str(o, "salesItemId").equals(Json.str(p, "id"))) item = o;
            }
            if (item == null) return Resp.json(200, Json.error("112", "Unknown item " + Json.str(p, "id") + "."));
            // NutritionData: the item's facts from the menu (its default options included). The app
            // sends every modifier the item keeps, defaults too, and leaves a removed one out, so each
            // modifier counts by how far its quantity is from the item's default (no components: as is);
            // allergens of every added modifier count.
            JsonObject nd = item.has("nutrition") ? item.getAsJsonObject("nutrition").deepCopy() : new JsonObject();
            nd.addProperty("calories", Json.num(item, "calories", 0));
            nd.addProperty("sodium", Json.num(item, "sodium", 0));
            java.util.Map<Long, Integer> change = new java.util.LinkedHashMap<>();
            if (p.has("components")) {
                for (JsonElement de : Json.arr(item, "defaultOptions")) {
                    change.put((long) Json.num(de.getAsJsonObject(), "modifierId", -1), -(int) Json.num(de.getAsJsonObject(), "defaultQuantity", 1));
                }
            }
            for (JsonElement ce : Json.arr(p, "components")) {
                JsonObject c = ce.getAsJsonObject();
                int q = Store.actionId(c, "action") == Store.ACTION_REMOVE ? 0 : (int) Json.num(c, "quantity", 1);
                change.merge((long) Json.num(c, "id", -1), q, Integer::sum);
            }
            for (java.util.Map.Entry<Long, Integer> ch : change.entrySet()) {
                JsonObject mod = st.byId("modifiers", "modifierId", ch.getKey());
                if (mod == null || ch.getValue() == 0) continue;
                int q = Math.abs(ch.getValue());
                int sign = ch.getValue() < 0 ? -1 : 1;
                JsonObject mn = Json.obj(mod, "nutrition").deepCopy();
                if (!mn.has("calories")) mn.addProperty("calories", Json.num(mod, "calories", 0));
                for (String k : mn.keySet()) {
                    if (k.startsWith("has")) {
                        if (sign > 0 && Json.bool(mn, k)) nd.addProperty(k, true);
                    } else {
                        nd.addProperty(k, Math.max(0, Store.round2(Json.num(nd, k, 0) + sign * q * Json.num(mn, k, 0))));
                    }
                }
            }
            int cal = (int) Math.round(Json.num(nd, "calories", 0)), na = (int) Math.round(Json.num(nd, "sodium", 0));
            nd.addProperty("salesItemId", item.get("salesItemId").getAsInt());
            nd.addProperty("calories", cal);
            nd.addProperty("caloriesFromFat", Store.round2(9 * Json.num(nd, "totalFat", 0)));
            nd.addProperty("calorieRange", cal + " Cal");
            nutrition.add(nd);
            JsonObject n = new JsonObject();
            n.addProperty("id", Json.str(p, "id"));
            n.addProperty("calories", cal);
            n.addProperty("sodium", na);
            n.addProperty("highSodium", na >= 2300);
            products.add(n);
            calories += cal;
            sodium += na;
        }
        JsonObject r = Json.ok();
        r.add("nutrition", nutrition);
        r.add("products", products);
        r.addProperty("totalCalories", calories);
        r.addProperty("totalSodium", sodium);
        return Resp.json(200, r);
    }

    /** The payment pages: card payments cannot be taken here, so each page reports the card as declined. */
    private Resp paymentPage(Req req) {
        String page = req.pathArgs.get(0);
        String title;
        switch (page) {
            case "submit.html": case "cvv.html": title = "Pay for order " + esc(req.q("o")); break;
            case "saveCreditCard.html": title = "Save a card"; break;
            case "addFunds.html": title = "Add " + esc(req.q("a")) + " to your balance"; break;
            case "addFundsCvv.html": title = "Add " + esc(req.q("am")) + " to your balance"; break;
            default: return Resp.json(404, Json.error("404", "Unknown page " + page));
        }
        boolean authorised = st.tokens.verify(req.q("auth"), "access") != null;
        String body = authorised ? "<p id=\"result\">Your card was declined.</p>"
                : "<p id=\"result\">Your session has ended. Please sign in again.</p>";
        return page(authorised ? 200 : 401, title, body);
    }

    /** The help, legal and privacy pages the app links to: a plain page titled for its path. */
    private static Resp supportPage(String page) {
        String title;
        switch (page) {
            case "terms-and-conditions": title = "Terms and conditions"; break;
            case "rewards-terms-and-conditions": title = "Rewards terms and conditions"; break;
            case "privacy-policy": title = "Privacy policy"; break;
            case "privacy-policy-ccpa": title = "Privacy notice for California residents"; break;
            case "financial-incentive-disclosure": title = "Notice of financial incentive"; break;
            case "mobile-apps-policy": title = "Mobile apps policy"; break;
            case "just-in-time": title = "How we use your information"; break;
            case "learn-more": title = "Learn more"; break;
            case "rewards-help": title = "Rewards help"; break;
            case "reward-history-submit": title = "Missing points request"; break;
            case "curbside-help": title = "Curbside pick-up help"; break;
            case "contact-us": title = "Contact us"; break;
            case "feedback": title = "Feedback"; break;
            default: return Resp.json(404, Json.error("404", "Unknown page " + page));
        }
        return page(200, title, "");
    }

    /** A plain HTML page with its title as heading, then the body. */
    private static Resp page(int status, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return Resp.of(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A product image: a small picture whose colour is derived from the image name. */
    private static Resp image(String file) throws java.io.IOException {
        String name = file.replaceAll("\\.(png|jpg)$", "");
        int rgb = name.hashCode() & 0xffffff;
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, file.endsWith(".jpg") ? "jpg" : "png", out);
        return Resp.of(200, file.endsWith(".jpg") ? "image/jpeg" : "image/png", out.toByteArray());
    }

    static boolean inBreakfast(JsonObject site) {
        if (!Json.bool(site, "hasBreakfast")) return false;
        LocalTime now = LocationService.localNow(site).toLocalTime();
        return !now.isBefore(LocalTime.parse(Json.str(site, "breakfastOpenTime")))
                && now.isBefore(LocalTime.parse(Json.str(site, "breakfastCloseTime")));
    }
}
