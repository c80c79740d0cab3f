/*
 * The server's state: restaurants and menu read from the data files under backend-data/, seeded
 * accounts, gift cards, offers and rewards, and everything the calls create (sessions, orders,
 * addresses, favourites). Held in memory; each server start begins from the data files.
 */
package com.evretro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Holds all server state in memory, built once by load() from the data files. Accounts and gift
 * cards are deep copies of the seed, and seeded passwords and passcodes are replaced by salted
 * hashes before any call sees them.
 */
final class Store {
    final JsonArray restaurants;
    final JsonObject menu;
    final JsonObject seed;
    /** Flag values by key (any JSON) and remote-config values by key (text), from flags.json and remote-config.json. */
    final JsonObject flags;
    final JsonObject remoteConfig;
    final Tokens tokens;

    /** Accounts by lower-case login. */
    final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** Session token -> login. */
    final Map<String, String> sessions = new HashMap<>();
    /** Gift cards by number. */
    final Map<String, JsonObject> giftCards = new LinkedHashMap<>();
    /** Orders by id. */
    final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    /** Checkout ids handed out for card payments: id -> order id. */
    final Map<String, Long> checkouts = new HashMap<>();
    final AtomicLong nextOrderId = new AtomicLong(700000);
    final AtomicLong nextId = new AtomicLong(1);
    static final int ACTION_ADD = 1;
    static final int ACTION_REMOVE = 2;
    static final int ACTION_EXTRA = 4;
    private final SecureRandom random = new SecureRandom();

    private Store(JsonArray restaurants, JsonObject menu, JsonObject seed, JsonObject flags, JsonObject remoteConfig) {
        this.restaurants = restaurants;
        this.menu = menu;
        this.seed = seed;
        this.flags = flags;
        this.remoteConfig = remoteConfig;
        // The key passed to Tokens is fresh random bytes on each start.
        byte[] key = new byte[32];
        random.nextBytes(key);
        this.tokens = new Tokens(key);
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            String password = a.remove("password").getAsString();
            a.addProperty("passwordHash", hash(password));
            if (a.has("passcode")) {
                a.addProperty("passcodeHash", hash(a.remove("passcode").getAsString()));
            }
            newAccountDefaults(a);
            accounts.put(a.get("login").getAsString().toLowerCase(), a);
        }
        for (JsonElement e : seed.getAsJsonArray("giftCards")) {
            giftCards.put(e.getAsJsonObject().get("paymentNumber").getAsString(), e.getAsJsonObject().deepCopy());
        }
    }

    static Store load() throws IOException {
        return new Store(read("restaurants.json").getAsJsonArray(), read("menu.json").getAsJsonObject(),
                read("seed.json").getAsJsonObject(), read("flags.json").getAsJsonObject(),
                read("remote-config.json").getAsJsonObject());
    }

    private static JsonElement read(String name) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/backend-data/" + name)) {
            if (in == null) {
                throw new IOException("missing data file backend-data/" + name);
            }
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Fills the per-account state a new account starts with. */
    void newAccountDefaults(JsonObject a) {
        // Account ids share nextId with transaction ids, so the first seeded account gets C100001
        // and later ids may skip numbers.
        a.addProperty("id", "C" + (100000 + nextId.getAndIncrement()));
        if (!a.has("balance")) a.addProperty("balance", 0.0);
        if (!a.has("points")) a.addProperty("points", 0);
        a.add("favoriteLocations", new JsonArray());
        a.add("favoriteMeals", new JsonArray());
        a.add("addresses", new JsonArray());
        a.add("claimedOffers", new JsonArray());
        a.add("redeemedOffers", new JsonArray());
        a.add("unlockedRewards", new JsonArray());
        a.add("transactions", new JsonArray());
        a.add("redeemedCodes", new JsonArray());
        a.addProperty("autoReload", false);
        a.addProperty("balanceThreshold", 0);
        a.addProperty("reloadAmount", 0);
    }

    // ---- passwords ----

    String hash(String secret) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        return Base64.getEncoder().encodeToString(salt) + ":" + pbkdf2(secret, salt);
    }

    static boolean matches(String secret, String stored) {
        if (stored == null || secret == null || !stored.contains(":")) {
            return false;
        }
        String[] p = stored.split(":");
        return pbkdf2(secret, Base64.getDecoder().decode(p[0])).equals(p[1]);
    }

    private static String pbkdf2(String secret, byte[] salt) {
        try {
            // The stored form is a Base64 salt, a colon, then the Base64 PBKDF2-HMAC-SHA256 value
            // with 10000 rounds and a 256-bit output. matches recomputes that value with the
            // stored salt.
            KeySpec spec = new PBEKeySpec(secret.toCharArray(), salt, 10000, 256);
            return Base64.getEncoder().encodeToString(
                    SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- sessions ----

    String newSession(JsonObject account) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        sessions.put(token, account.get("login").getAsString().toLowerCase());
        return token;
    }

    /** The account of a session token, or null. */
    JsonObject account(String token) {
        String login = token == null ? null : sessions.get(token);
        return login == null ? null : accounts.get(login);
    }

    void endSessions(String login) {
        sessions.values().removeIf(l -> l.equals(login.toLowerCase()));
    }

    // ---- restaurants and menu ----

    JsonObject restaurant(String id) {
        for (JsonElement e : restaurants) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject byId(String listKey, String idKey, long id) {
        for (JsonElement e : menu.getAsJsonArray(listKey)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey) && o.get(idKey).getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    JsonObject salesItem(long id) {
        return byId("salesItems", "salesItemId", id);
    }

    /** The menu item that offers a sales item, or null. */
    JsonObject menuItemOf(long salesItemId) {
        for (JsonElement e : menu.getAsJsonArray("menuItems")) {
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("salesItemIds")) {
                if (id.getAsLong() == salesItemId) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The upsell suggestions of the data files as the app's Recommendation list: one entry per
     * trigger item and suggested item, priced at the site. Only triggers in {@code bag} when given.
     */
    JsonArray recommendations(JsonObject site, java.util.Set<Long> bag) {
        JsonArray list = new JsonArray();
        JsonObject upsell = seed.getAsJsonObject("upsell");
        // upsellId and upsellSequence share one counter that starts at 1 and follows the key order
        // of the upsell object.
        int n = 1;
        for (String key : upsell.keySet()) {
            long trigger = Long.parseLong(key);
            if (bag != null && !bag.contains(trigger)) continue;
            for (JsonElement id : upsell.getAsJsonArray(key)) {
                JsonObject item = salesItem(id.getAsLong());
                if (item == null || (bag != null && bag.contains(id.getAsLong()))) continue;
                JsonObject r = new JsonObject();
                r.addProperty("upsellId", n);
                r.addProperty("upsellSequence", n++);
                r.addProperty("upsellType", "ITEM");
                r.addProperty("image", BackendServer.Json.str(item, "name").toLowerCase());
                r.addProperty("title1", "Add " + BackendServer.Json.str(item, "displayName") + "?");
                r.add("triggerItems", recommendationItems(trigger));
                r.add("upsellItems", recommendationItems(id.getAsLong()));
                r.addProperty("priceIncrement", sitePrice(item.get("price").getAsDouble(), site));
                r.addProperty("calorieRange", BackendServer.Json.str(item, "calories") + " Cal");
                list.add(r);
            }
        }
        return list;
    }

    private JsonArray recommendationItems(long salesItemId) {
        JsonObject menuItem = menuItemOf(salesItemId);
        JsonObject i = new JsonObject();
        i.addProperty("menuItemId", menuItem == null ? 0 : menuItem.get("menuItemId").getAsLong());
        i.addProperty("salesItemId", salesItemId);
        JsonArray a = new JsonArray();
        a.add(i);
        return a;
    }

    /** A modifier action as the menu numbers it (1 add, 2 remove, 4 extra); names are accepted too. */
    static int actionId(JsonObject o, String key) {
        String v = BackendServer.Json.str(o, key).toUpperCase();
        switch (v) {
            // Blank or unknown text counts as an add, and numbers are truncated, so "2.0" gives
            // remove and "4.9" gives 4.
            case "": case "ADD": return ACTION_ADD;
            case "REMOVE": case "NO": return ACTION_REMOVE;
            case "EXTRA": return ACTION_EXTRA;
            default:
                try {
                    return (int) Double.parseDouble(v);
                } catch (NumberFormatException e) {
                    return ACTION_ADD;
                }
        }
    }

    /** A sales item's price at a site: the menu price times the site's price factor, rounded to cents. */
    static double sitePrice(double price, JsonObject site) {
        double factor = site == null ? 1.0 : BackendServer.Json.num(site, "priceFactor", 1.0);
        return round2(price * factor);
    }

    static double round2(double v) {
        // Rounds to cents, half up: 3.456 becomes 345.6, Math.round gives 346, and the result is
        // 3.46.
        return Math.round(v * 100.0) / 100.0;
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        // Mean earth radius in miles for the haversine formula below.
        double r = 3958.8;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    JsonObject offer(long id) {
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            if (e.getAsJsonObject().get("offerId").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject offerByCode(String code) {
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (code.equalsIgnoreCase(o.get("offerCode").getAsString()) || code.equalsIgnoreCase(o.get("promoCode").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** A reward the account has unlocked, as the offer it is redeemed with: its id is its offer id and promo code. */
    JsonObject unlockedReward(JsonObject account, String code) {
        JsonObject r = reward(MenuService.parseLong(code));
        if (account == null || r == null || !account.getAsJsonArray("unlockedRewards").contains(r.get("rewardId"))) return null;
        JsonObject o = r.deepCopy();
        o.add("offerId", r.get("rewardId"));
        o.addProperty("promoCode", r.get("rewardId").getAsString());
        o.addProperty("type", "FREE-X");
        return o;
    }

    JsonObject reward(long id) {
        for (JsonElement e : seed.getAsJsonArray("rewards")) {
            if (e.getAsJsonObject().get("rewardId").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    List<JsonObject> ordersOf(String login) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (login.equalsIgnoreCase(BackendServer.Json.str(o, "_login"))) list.add(o);
        }
        return list;
    }

    JsonObject addTransaction(JsonObject account, String type, double amount, String description) {
        JsonObject t = new JsonObject();
        // The fields of the app's TransactionPrepaid and TransactionHistory.
        t.addProperty("id", nextId.getAndIncrement());
        t.addProperty("type", type);
        t.addProperty("amount", round2(amount));
        t.addProperty("description", description);
        t.addProperty("name", description);
        t.addProperty("source", "MOBILE");
        t.addProperty("timeStamp", System.currentTimeMillis());
        account.getAsJsonArray("transactions").add(t);
        return t;
    }
}
