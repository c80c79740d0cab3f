/*
 * Location services: restaurants near a point or an address, site availability per order mode,
 * pickup times, delivery availability and estimates, and the customer's saved delivery addresses.
 */
package com.evretro.backend;

import com.evretro.backend.BackendServer.Json;
import com.evretro.backend.BackendServer.Req;
import com.evretro.backend.BackendServer.Resp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class LocationService {
    static final String LS = "LocationServices/rest/";
    static final double DELIVERY_RADIUS_MILES = 5.0;
    static final int SOON_MINUTES = 30;
    static final DateTimeFormatter CHECK_IN_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private final Store st;

    LocationService(Store store) {
        this.st = store;
    }

    void register(BackendServer s) {
        s.on("GET", LS + "nearbyLocations", this::nearby);
        s.on("GET", LS + "getSiteAvailability", req -> {
            JsonObject site = st.restaurant(String.valueOf(req.q("siteNum")));
            if (site == null) return Resp.json(200, Json.error("61", "We could not find that restaurant."));
            JsonObject r = Json.ok();
            r.addProperty("siteNum", Json.str(site, "id"));
            r.addProperty("isOpen", isOpenNow(site));
            r.add("orderModes", modeStatuses(site));
            return Resp.json(200, r);
        });
        s.on("GET", LS + "getCheckInTimes", req -> {
            JsonObject site = st.restaurant(String.valueOf(req.q("siteNum")));
            if (site == null) return Resp.json(200, Json.error("61", "We could not find that restaurant."));
            if (!isOpenNow(site)) return Resp.json(200, Json.error("60", "This restaurant is closed right now."));
            boolean breakfast = "true".equals(req.q("breakfastTimes"));
            String close = breakfast && site.has("breakfastCloseTime") ? Json.str(site, "breakfastCloseTime") : Json.str(site, "closeTime");
            // Every quarter hour from now to closing, in the restaurant's local time, as the app parses them
            // (BagActivityEventHandler.PICKUPTIMEFORMAT); a restaurant open 24 hours runs on into the next day.
            LocalDateTime now = localNow(site).toLocalDateTime();
            LocalDateTime end = closing(site, now, close);
            JsonArray times = new JsonArray();
            LocalDateTime t = now.plusMinutes(15 - now.getMinute() % 15).withSecond(0).withNano(0);
            while (!t.isAfter(end) && times.size() < 48) {
                times.add(t.format(CHECK_IN_FORMAT));
                t = t.plusMinutes(15);
            }
            // The bag screen reads availableCheckInTimes and asapAvailable.
            JsonObject r = Json.ok();
            r.add("availableCheckInTimes", times);
            r.addProperty("asapAvailable", true);
            r.addProperty("asapRequest", true);
            r.addProperty("scheduledTime", times.isEmpty() ? "" : times.get(0).getAsString());
            return Resp.json(200, r);
        });
        s.on("GET", LS + "delivery/available", req -> {
            double lat = parse(req.q("lat")), lng = parse(req.q("lng"));
            JsonObject site = nearestDeliverySite(lat, lng);
            if (site == null) return Resp.json(200, Json.error("63", "Delivery is not available at this address."));
            JsonObject r = deliveryService(site, Store.miles(lat, lng, Json.num(site, "lat", 0), Json.num(site, "lng", 0)));
            r.add("serviceStatus", Json.ok().get("serviceStatus"));
            r.add("serviceMessages", new JsonArray());
            return Resp.json(200, r);
        });
        s.on("POST", "estimate", this::estimate);
        s.on("POST", "deliveryOrderInfo", req -> {
            synchronized (st) {
                JsonObject order = st.orders.get((long) Json.num(req.body, "orderId", -1));
                if (order == null) return Resp.json(200, Json.error("104", "We could not find that order."));
                order.add("deliveryDetails", Json.obj(req.body, "deliveryDetails"));
                return Resp.json(200, Json.ok());
            }
        });

        // saved delivery addresses (proof-of-work client)
        s.on("GET", "customer/address", pow(req -> addresses(req, null)));
        s.on("POST", "customer/address", pow(req -> addresses(req, "add")));
        s.on("DELETE", "customer/address/{}", pow(req -> addresses(req, "delete")));
        s.on("PATCH", "customer/address/{}", pow(req -> addresses(req, "modify")));
    }

    private BackendServer.Handler pow(BackendServer.Handler h) {
        return req -> st.tokens.powCookieSubject(req.header("cookie")) == null
                ? Resp.json(403, Json.error("403", "Proof of work required.")) : h.handle(req);
    }

    static double parse(String s) {
        try {
            return s == null || s.isEmpty() ? Double.NaN : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private Resp nearby(Req req) {
        String siteNum = req.q("siteNum");
        if (siteNum != null && !siteNum.isEmpty()) {
            JsonObject site = st.restaurant(siteNum);
            if (site == null) return Resp.json(200, Json.error("61", "We could not find that restaurant."));
            return Resp.json(200, list(List.of(site), Double.NaN, Double.NaN));
        }
        double lat = parse(req.q("lat")), lng = parse(req.q("long"));
        if (Double.isNaN(lng)) lng = parse(req.q("lng"));
        int limit = req.q("limit") == null ? 25 : Integer.parseInt(req.q("limit"));
        List<JsonObject> sites = new ArrayList<>();
        String address = req.q("address");
        if (Double.isNaN(lat) && address != null && !address.isBlank()) {
            // An address search matches restaurants by city, postal code, street or name.
            List<String> cities = new ArrayList<>();
            for (JsonElement e : st.restaurants) {
                JsonObject site = e.getAsJsonObject();
                String text = (Json.str(site, "city") + " " + Json.str(site, "postal") + " " + Json.str(site, "address1")
                        + " " + Json.str(site, "name") + " " + Json.str(site, "state")).toLowerCase();
                boolean all = true;
                for (String word : address.toLowerCase().split("[\\s,]+")) {
                    if (!word.isEmpty() && !text.contains(word)) all = false;
                }
                if (all) {
                    sites.add(site);
                    if (!cities.contains(Json.str(site, "city"))) cities.add(Json.str(site, "city"));
                }
            }
            if (sites.isEmpty()) return Resp.json(200, Json.error("62", "We could not find any restaurants near \"" + address + "\"."));
            if (cities.size() > 1) {
                JsonObject r = list(sites, Double.NaN, Double.NaN);
                r.addProperty("serviceStatus", "610");
                r.getAsJsonArray("serviceMessages").add("More than one place matches \"" + address + "\".");
                return Resp.json(200, r);
            }
            JsonObject first = sites.get(0);
            lat = Json.num(first, "lat", 0);
            lng = Json.num(first, "lng", 0);
        } else if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return Resp.json(200, Json.error("2", "A location or an address is required."));
        } else {
            for (JsonElement e : st.restaurants) sites.add(e.getAsJsonObject());
        }
        final double fLat = lat, fLng = lng;
        List<JsonObject> filtered = new ArrayList<>();
        for (JsonObject site : sites) {
            boolean keep = true;
            for (String flag : new String[]{"hasMobileOrder", "hasMobilePay", "hasLoyalty", "hasDigitalCoupon",
                    "hasBreakfast", "hasWifi", "isOpenLate", "isOpen24Hours", "hasCokeFreestyle"}) {
                if ("true".equals(req.q(flag)) && !Json.bool(site, flag)) keep = false;
            }
            if (keep && Store.miles(fLat, fLng, Json.num(site, "lat", 0), Json.num(site, "lng", 0)) <= 100) filtered.add(site);
        }
        filtered.sort(Comparator.comparingDouble(site -> Store.miles(fLat, fLng, Json.num(site, "lat", 0), Json.num(site, "lng", 0))));
        if (filtered.size() > limit) filtered = filtered.subList(0, limit);
        if (filtered.isEmpty()) return Resp.json(200, Json.error("62", "There are no restaurants near this location."));
        return Resp.json(200, list(filtered, fLat, fLng));
    }

    private JsonObject list(List<JsonObject> sites, double lat, double lng) {
        JsonArray arr = new JsonArray();
        for (JsonObject site : sites) arr.add(view(site, lat, lng, false));
        JsonObject r = Json.ok();
        r.add("locations", arr);
        return r;
    }

    /** A restaurant as the app's EvretroLocation reads it; distance in miles from (lat, lng) when given. */
    static JsonObject view(JsonObject site, double lat, double lng, boolean favorite) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "name", "address1", "city", "postal", "country", "currency", "phone",
                "openTime", "closeTime", "breakfastOpenTime", "breakfastCloseTime"}) {
            v.addProperty(k, Json.str(site, k));
        }
        v.addProperty("address2", Json.str(site, "state"));
        v.addProperty("lat", Json.str(site, "lat"));
        v.addProperty("lng", Json.str(site, "lng"));
        v.addProperty("utcOffset", (int) Json.num(site, "utcOffset", 0));
        for (String k : new String[]{"hasBreakfast", "hasCokeFreestyle", "hasLoyalty", "hasMobileOrder", "hasMobilePay",
                "hasWifi", "isOpenLate", "isOpen24Hours", "hasDigitalCoupon"}) {
            v.addProperty(k, Json.bool(site, k));
        }
        v.addProperty("distance", Double.isNaN(lat) ? 0.0
                : Store.round2(Store.miles(lat, lng, Json.num(site, "lat", 0), Json.num(site, "lng", 0))));
        v.addProperty("bkfstSubmitBuffer", 10);
        v.addProperty("curbsideSubmitBuffer", 10);
        v.addProperty("diningRoomOpenTime", Json.str(site, "openTime"));
        v.addProperty("diningRoomCloseTime", Json.str(site, "closeTime"));
        if (modes(site).contains("curbside")) {
            v.addProperty("curbsideOpenTime", Json.str(site, "openTime"));
            v.addProperty("curbsideCloseTime", Json.str(site, "closeTime"));
        }
        JsonArray days = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            JsonObject day = new JsonObject();
            day.addProperty("day", d);
            day.addProperty("openTime", Json.str(site, "openTime"));
            day.addProperty("closeTime", Json.str(site, "closeTime"));
            day.addProperty("isOpen24Hours", Json.bool(site, "isOpen24Hours"));
            days.add(day);
        }
        v.add("daysOfWeek", days);
        v.addProperty("isFavorite", favorite);
        return v;
    }

    static List<String> modes(JsonObject site) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : Json.arr(site, "modes")) list.add(e.getAsString());
        return list;
    }

    /** Today's closing at that time of day, or tomorrow's for a restaurant open 24 hours. */
    private static LocalDateTime closing(JsonObject site, LocalDateTime now, String close) {
        return now.toLocalDate().plusDays(Json.bool(site, "isOpen24Hours") ? 1 : 0).atTime(LocalTime.parse(close));
    }

    /**
     * Null when a scheduled pickup time (CHECK_IN_FORMAT, the restaurant's local time) is one the
     * restaurant can still serve: later than now and not after today's closing (tomorrow's for a
     * restaurant open 24 hours); else the reason.
     */
    static String checkInTimeError(JsonObject site, String text) {
        LocalDateTime at;
        try {
            at = LocalDateTime.parse(text, CHECK_IN_FORMAT);
        } catch (java.time.format.DateTimeParseException e) {
            return "The pickup time is not valid.";
        }
        LocalDateTime now = localNow(site).toLocalDateTime();
        if (!at.isAfter(now)) return "This pickup time has passed. Please choose another.";
        if (at.isAfter(closing(site, now, Json.str(site, "closeTime")))) {
            return "The restaurant closes before this pickup time. Please choose another.";
        }
        return null;
    }

    static ZonedDateTime localNow(JsonObject site) {
        return ZonedDateTime.now(ZoneOffset.ofHours((int) Json.num(site, "utcOffset", 0) / 100)); // utcOffset as the app reads it: -500 is UTC-5
    }

    /** Open when the site is not closed in the data files and its local time is within its hours. */
    static boolean isOpenNow(JsonObject site) {
        if (!Json.bool(site, "open")) return false;
        if (Json.bool(site, "isOpen24Hours")) return true;
        LocalTime now = localNow(site).toLocalTime();
        return !now.isBefore(LocalTime.parse(Json.str(site, "openTime"))) && now.isBefore(LocalTime.parse(Json.str(site, "closeTime")));
    }

    /**
     * The app's OrderModeStatus per order mode, keyed by the mode's plain name: active while the site
     * is open, "soon" flags within SOON_MINUTES of opening or closing.
     */
    private static JsonObject modeStatuses(JsonObject site) {
        JsonObject map = new JsonObject();
        boolean open = isOpenNow(site);
        boolean allDay = Json.bool(site, "isOpen24Hours");
        LocalTime now = localNow(site).toLocalTime();
        LocalTime openAt = LocalTime.parse(Json.str(site, "openTime"));
        LocalTime closeAt = LocalTime.parse(Json.str(site, "closeTime"));
        boolean closingSoon = open && !allDay && !now.plusMinutes(SOON_MINUTES).isBefore(closeAt);
        boolean startingSoon = !open && Json.bool(site, "open") && now.isBefore(openAt)
                && !now.plusMinutes(SOON_MINUTES).isBefore(openAt);
        for (String m : new String[]{"drivethru", "carryout", "dinein", "curbside"}) {
            boolean offered = modes(site).contains(m);
            JsonObject status = new JsonObject();
            status.addProperty("isActive", offered && open);
            status.addProperty("isStartingSoon", offered && startingSoon);
            status.addProperty("isStopingSoon", offered && closingSoon);
            status.addProperty("isClosingSoon", offered && closingSoon);
            status.addProperty("supported", offered);
            status.addProperty("orderMode", m);
            map.add(m, status);
        }
        return map;
    }

    private JsonObject nearestDeliverySite(double lat, double lng) {
        if (Double.isNaN(lat) || Double.isNaN(lng)) return null;
        JsonObject best = null;
        double bestMiles = DELIVERY_RADIUS_MILES;
        for (JsonElement e : st.restaurants) {
            JsonObject site = e.getAsJsonObject();
            double m = Store.miles(lat, lng, Json.num(site, "lat", 0), Json.num(site, "lng", 0));
            if (Json.bool(site, "delivery") && m <= bestMiles) {
                best = site;
                bestMiles = m;
            }
        }
        return best;
    }

    private Resp estimate(Req req) {
        JsonObject address = Json.obj(req.body, "deliveryAddress");
        double lat = Json.num(address, "lat", Double.NaN), lng = Json.num(address, "lng", Double.NaN);
        JsonObject site = nearestDeliverySite(lat, lng);
        JsonObject r = Json.ok();
        if (site == null) {
            r.addProperty("deliveryNotAvailable", true);
            r.getAsJsonArray("serviceMessages").add("Delivery is not available at this address.");
            return Resp.json(200, r);
        }
        if (!isOpenNow(site)) {
            r.addProperty("deliveryNotAvailableDueToHours", true);
            r.getAsJsonArray("serviceMessages").add("Delivery is closed right now.");
            return Resp.json(200, r);
        }
        // DeliveryEstimateData: deliveryEstimate {siteNum, timeExpected, timeMin, timeMax} (minutes from now)
        // and deliveryService {deliveryAvailable, siteNum, deliveryFee}.
        double miles = Store.miles(lat, lng, Json.num(site, "lat", 0), Json.num(site, "lng", 0));
        long minutes = 20 + Math.round(miles * 4);
        JsonObject est = new JsonObject();
        est.addProperty("siteNum", Json.str(site, "id"));
        est.addProperty("timeExpected", minutes);
        est.addProperty("timeMin", minutes - 5);
        est.addProperty("timeMax", minutes + 10);
        r.add("deliveryEstimate", est);
        r.add("deliveryService", deliveryService(site, miles));
        return Resp.json(200, r);
    }

    private static JsonObject deliveryService(JsonObject site, double miles) {
        JsonObject d = new JsonObject();
        d.addProperty("deliveryAvailable", true);
        d.addProperty("siteNum", Json.str(site, "id"));
        d.addProperty("deliveryFee", Store.round2(1.99 + 0.5 * miles));
        return d;
    }

    private Resp addresses(Req req, String op) {
        synchronized (st) {
            String sub = st.tokens.powCookieSubject(req.header("cookie"));
            // Addresses belong to the signed-in account (its access token is sent as bearer),
            // else to the device the proof-of-work cookie was issued to.
            String customer = st.tokens.verify(req.bearer(), "access");
            String owner = customer != null ? "account:" + customer : "device:" + sub;
            JsonObject book = st.seed.has("_addressBooks") ? st.seed.getAsJsonObject("_addressBooks") : new JsonObject();
            st.seed.add("_addressBooks", book);
            JsonArray list = book.has(owner) ? book.getAsJsonArray(owner) : new JsonArray();
            book.add(owner, list);
            JsonObject saved = null;
            if ("add".equals(op) || "modify".equals(op)) {
                JsonObject addr = req.body.deepCopy();
                if (Json.str(addr, "address").isEmpty() && Json.str(addr, "address1").isEmpty()) {
                    return Resp.json(200, Json.error("2", "An address is required."));
                }
                // DeliveryAddress reads addressId (and ID) as numbers.
                long id = "add".equals(op) ? st.nextId.getAndIncrement() : MenuService.parseLong(req.pathArgs.get(0));
                addr.addProperty("addressId", id);
                addr.addProperty("ID", id);
                if ("modify".equals(op) && !remove(list, id)) return Resp.json(200, Json.error("104", "Unknown address."));
                list.add(addr);
                saved = addr;
            } else if ("delete".equals(op) && !remove(list, MenuService.parseLong(req.pathArgs.get(0)))) {
                return Resp.json(200, Json.error("104", "Unknown address."));
            }
            JsonObject r = Json.ok();
            r.add("addresses", list.deepCopy());
            if (saved != null) r.add("address", saved.deepCopy());
            return Resp.json(200, r);
        }
    }

    private static boolean remove(JsonArray list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (id == (long) Json.num(list.get(i).getAsJsonObject(), "addressId", -1)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }
}
