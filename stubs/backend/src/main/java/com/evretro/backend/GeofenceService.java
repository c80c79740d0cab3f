/*
 * The geofence service of the location SDK (com.foursquare.pilgrim): the circle around each restaurant
 * of the restaurant data file, for a consumer (the SDK's client id).
 * GET geofences?consumer=... answers a JSON array of {id, name, lat, lng, radius}: id and name are
 * the restaurant's site id, the centre its lat/lng, the radius GEOFENCE_RADIUS_M metres. Without a
 * consumer it answers 401.
 */
package com.evretro.backend;

import com.evretro.backend.BackendServer.Json;
import com.evretro.backend.BackendServer.Req;
import com.evretro.backend.BackendServer.Resp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class GeofenceService {
    static final double GEOFENCE_RADIUS_M = 150;
    private final Store st;

    GeofenceService(Store store) {
        this.st = store;
    }

    void register(BackendServer s) {
        s.on("GET", "geofences", this::geofences);
    }

    private Resp geofences(Req req) {
        String consumer = req.q("consumer");
        if (consumer == null || consumer.isEmpty()) {
            return Resp.json(401, Json.error("401", "No consumer"));
        }
        JsonArray fences = new JsonArray();
        for (JsonElement e : st.restaurants) {
            JsonObject site = e.getAsJsonObject();
            JsonObject fence = new JsonObject();
            fence.addProperty("id", Json.str(site, "id"));
            fence.addProperty("name", Json.str(site, "id"));
            fence.addProperty("lat", Json.num(site, "lat", 0));
            fence.addProperty("lng", Json.num(site, "lng", 0));
            fence.addProperty("radius", GEOFENCE_RADIUS_M);
            fences.add(fence);
        }
        return Resp.json(200, fences);
    }
}
