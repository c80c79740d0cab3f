/*
 * The flag service and the remote-config service the app's two clients fetch from (the stand-ins in
 * stubs/libs call these). Values start from backend-data/flags.json (key -> any JSON value) and
 * backend-data/remote-config.json (key -> text); their operator sets one for as long as this server
 * runs with PUT flags/<key> (body: the JSON value) or PUT remote-config/<key> (body: the text).
 * GET flags and GET remote-config answer every value set, as one JSON object.
 */
package com.evretro.backend;

import com.evretro.backend.BackendServer.Json;
import com.evretro.backend.BackendServer.Req;
import com.evretro.backend.BackendServer.Resp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

final class ConfigService {
    private final Store st;

    ConfigService(Store store) {
        this.st = store;
    }

    void register(BackendServer s) {
        s.on("GET", "flags", req -> values(st.flags));
        s.on("PUT", "flags/{}", this::setFlag);
        s.on("GET", "remote-config", req -> values(st.remoteConfig));
        s.on("PUT", "remote-config/{}", this::setConfig);
    }

    private static Resp values(JsonObject values) {
        synchronized (values) {
            return Resp.json(200, values.deepCopy());
        }
    }

    private Resp setFlag(Req req) {
        JsonElement value;
        try {
            value = JsonParser.parseString(req.rawBody);
        } catch (RuntimeException e) {
            return Resp.of(400, "text/plain; charset=utf-8", ("not a JSON value: " + req.rawBody).getBytes(StandardCharsets.UTF_8));
        }
        synchronized (st.flags) {
            st.flags.add(req.pathArgs.get(0), value);
        }
        return Resp.json(200, Json.ok());
    }

    private Resp setConfig(Req req) {
        synchronized (st.remoteConfig) {
            st.remoteConfig.addProperty(req.pathArgs.get(0), req.rawBody);
        }
        return Resp.json(200, Json.ok());
    }
}
