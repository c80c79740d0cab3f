/*
 * Places for the app's address search (the Places stand-in in stubs/libs calls these): the street
 * address of every restaurant and every city that has one, from the restaurant data file.
 * GET places/autocomplete?input=... answers a JSON array of {placeId, name, address} whose text
 * holds every word typed; GET places/details?placeId=... answers {id, name, address, lat, lng,
 * addressComponents[{name, shortName, types}]}. An unknown place answers HTTP 404 with a text body.
 */
package com.evretro.backend;

import com.evretro.backend.BackendServer.Json;
import com.evretro.backend.BackendServer.Req;
import com.evretro.backend.BackendServer.Resp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rebuilds one place per restaurant street address, plus one per distinct city and state, on every
 * request, and answers autocomplete and details lookups from that map. Ids come from the data, so
 * a place keeps its id between calls.
 */
final class PlacesService {
    static final int MAX_PREDICTIONS = 5;
    private final Store st;

    PlacesService(Store store) {
        this.st = store;
    }

    void register(BackendServer s) {
        s.on("GET", "places/autocomplete", this::autocomplete);
        s.on("GET", "places/details", this::details);
    }

    /** Every place by id: "site-<restaurant id>" for a street address, "city-<city>-<state>" for a city. */
    private Map<String, JsonObject> places() {
        Map<String, JsonObject> places = new LinkedHashMap<>();
        for (JsonElement e : st.restaurants) {
            JsonObject site = e.getAsJsonObject();
            String street = Json.str(site, "address1");
            int space = street.indexOf(' ');
            boolean numbered = space > 0 && street.substring(0, space).matches("\\d+");
            JsonArray components = new JsonArray();
            if (numbered) components.add(component(street.substring(0, space), street.substring(0, space), "street_number"));
            components.add(component(numbered ? street.substring(space + 1) : street, numbered ? street.substring(space + 1) : street, "route"));
            addArea(components, site);
            JsonObject p = new JsonObject();
            p.addProperty("id", "site-" + Json.str(site, "id"));
            p.addProperty("name", street);
            p.addProperty("address", street + ", " + Json.str(site, "city") + ", " + Json.str(site, "state") + " "
                    + Json.str(site, "postal") + ", " + Json.str(site, "country"));
            p.addProperty("lat", Json.num(site, "lat", 0));
            p.addProperty("lng", Json.num(site, "lng", 0));
            p.add("addressComponents", components);
            places.put(Json.str(p, "id"), p);

            String cityId = "city-" + Json.str(site, "city") + "-" + Json.str(site, "state");
            if (!places.containsKey(cityId)) {
                JsonArray cityComponents = new JsonArray();
                addArea(cityComponents, site);
                cityComponents.remove(cityComponents.size() - 1); // a city has no single postal code
                JsonObject c = new JsonObject();
                c.addProperty("id", cityId);
                c.addProperty("name", Json.str(site, "city"));
                c.addProperty("address", Json.str(site, "city") + ", " + Json.str(site, "state") + ", " + Json.str(site, "country"));
                // A city takes the coordinates of the first restaurant found in it, not those of a
                // city centre.
                c.addProperty("lat", Json.num(site, "lat", 0));
                c.addProperty("lng", Json.num(site, "lng", 0));
                c.add("addressComponents", cityComponents);
                places.put(cityId, c);
            }
        }
        return places;
    }

    private static void addArea(JsonArray components, JsonObject site) {
        components.add(component(Json.str(site, "city"), Json.str(site, "city"), "locality"));
        components.add(component(Json.str(site, "state"), Json.str(site, "state"), "administrative_area_level_1"));
        components.add(component(Json.str(site, "country"), Json.str(site, "country"), "country"));
        components.add(component(Json.str(site, "postal"), Json.str(site, "postal"), "postal_code"));
    }

    private static JsonObject component(String name, String shortName, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("shortName", shortName);
        JsonArray types = new JsonArray();
        types.add(type);
        c.add("types", types);
        return c;
    }

    private Resp autocomplete(Req req) {
        String input = req.q("input") == null ? "" : req.q("input").trim().toLowerCase();
        List<String> words = new ArrayList<>();
        for (String w : input.split("[\\s,]+")) {
            if (!w.isEmpty()) words.add(w);
        }
        JsonArray predictions = new JsonArray();
        if (!words.isEmpty()) {
            for (JsonObject p : places().values()) {
                String text = Json.str(p, "address").toLowerCase();
                // Each typed word must appear literally in the lower-cased address, in any order:
                // "main spring" matches "12 Main St, Springfield, IL …". At most five predictions
                // are returned, in data-file order.
                if (words.stream().allMatch(text::contains) && predictions.size() < MAX_PREDICTIONS) {
                    JsonObject v = new JsonObject();
                    v.addProperty("placeId", Json.str(p, "id"));
                    v.addProperty("name", Json.str(p, "name"));
                    v.addProperty("address", Json.str(p, "address"));
                    predictions.add(v);
                }
            }
        }
        return Resp.json(200, predictions);
    }

    private Resp details(Req req) {
        JsonObject p = places().get(req.q("placeId") == null ? "" : req.q("placeId"));
        if (p == null) {
            return Resp.of(404, "text/plain; charset=utf-8",
                    ("No place with the id " + req.q("placeId") + ".").getBytes(StandardCharsets.UTF_8));
        }
        return Resp.json(200, p);
    }
}
