/*
 * The attribution service of the connect SDK (com.brarinex.connectsdk), which its BuildConfig.API_URL
 * points at this server. Kept in memory for the server's life:
 * - POST api/init_android{sdk version}/{app key}: gives the app key its signing key and attribution
 *   token (made on the first call for that key, the same ones after) and the server clock:
 *   {success, data: {key, adj_token, date (epoch seconds)}}.
 * - POST api/track_location/{sdk version}/{app key}/?date=&auth= with the form field data (the
 *   device's location JSON): signed as the SDK signs, auth = Base64 of the lower-case hex
 *   HMAC-SHA256 of app key + date under the key from init. A good signature stores the location
 *   under its tracking_id; an unknown key or a bad signature answers 401 {success: false}.
 * - POST api/fcm_register?tracking_id=&registration_token=: stores the device's push token.
 */
package com.evretro.backend;

import com.evretro.backend.BackendServer.Json;
import com.evretro.backend.BackendServer.Req;
import com.evretro.backend.BackendServer.Resp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AttributionService {
    private final SecureRandom random = new SecureRandom();
    /** App key -> {key, adj_token}. */
    private final Map<String, JsonObject> apps = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> locations = new ConcurrentHashMap<>();
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    void register(BackendServer s) {
        s.on("POST", "api/init_android{}/{}", this::init);
        s.on("POST", "api/track_location/{}/{}/", this::trackLocation);
        s.on("POST", "api/fcm_register", this::fcmRegister);
    }

    private Resp init(Req req) {
        JsonObject app = apps.computeIfAbsent(req.pathArgs.get(1), k -> {
            byte[] secret = new byte[24];
            random.nextBytes(secret);
            JsonObject o = new JsonObject();
            o.addProperty("key", HexFormat.of().formatHex(secret));
            o.addProperty("adj_token", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            return o;
        });
        JsonObject data = app.deepCopy();
        data.addProperty("date", String.valueOf(System.currentTimeMillis() / 1000));
        return answer(200, true, data);
    }

    private Resp trackLocation(Req req) throws Exception {
        JsonObject app = apps.get(req.pathArgs.get(1));
        String date = req.q("date");
        String auth = req.q("auth");
        if (app == null || date == null || auth == null) {
            return answer(401, false, null);
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Json.str(app, "key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = HexFormat.of().formatHex(mac.doFinal((req.pathArgs.get(1) + date).getBytes(StandardCharsets.UTF_8)));
        String given = new String(Base64.getMimeDecoder().decode(auth), StandardCharsets.UTF_8);
        if (!expected.equals(given)) {
            return answer(401, false, null);
        }
        JsonObject location = JsonParser.parseString(req.s("data")).getAsJsonObject();
        locations.put(Json.str(location, "tracking_id"), location);
        return answer(200, true, null);
    }

    private Resp fcmRegister(Req req) {
        String trackingId = req.q("tracking_id");
        String token = req.q("registration_token");
        if (trackingId == null || trackingId.isEmpty() || token == null || token.isEmpty()) {
            return answer(400, false, null);
        }
        pushTokens.put(trackingId, token);
        return answer(200, true, null);
    }

    private static Resp answer(int code, boolean success, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        if (data != null) {
            o.add("data", data);
        }
        return Resp.json(code, o);
    }
}
