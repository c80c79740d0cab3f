/*
 * Replacement back end for the app: one HTTP server on 127.0.0.1 that answers the customer,
 * ordering, location, menu, payment, loyalty, token, places, flag and remote-config services by
 * path. Every host the app knows is pointed at this one server, so the router strips the gateway
 * prefix ("mobile-client-gateway/") and routes by the rest of the path. State lives in Store.
 */
package com.evretro.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    public static final int DEFAULT_PORT = 8089;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String GATEWAY_PREFIX = "mobile-client-gateway/";

    /** One incoming call: method, path without leading slash or gateway prefix, query, headers, JSON body. */
    public static final class Req {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public List<String> pathArgs = new ArrayList<>();
        public String rawBody = "";
        public JsonObject body = new JsonObject();

        public String q(String key) { return query.get(key); }

        /** A string field of the body (or "" when absent or null). */
        public String s(String key) { return Json.str(body, key); }

        public String header(String name) { return headers.get(name.toLowerCase()); }

        /** The session token: Volley bodies send it as "token", Retrofit bodies as "authToken". */
        public String sessionToken() {
            String t = s("token");
            return t.isEmpty() ? s("authToken") : t;
        }

        public String bearer() {
            String a = header("authorization");
            return a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : null;
        }
    }

    /** The answer: a status, a content type, the bytes and extra headers. */
    public static final class Resp {
        int code = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] bytes;
        Map<String, String> headers = new LinkedHashMap<>();

        static Resp json(int code, JsonElement e) {
            Resp r = new Resp();
            r.code = code;
            r.bytes = GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp of(int code, String contentType, byte[] bytes) {
            Resp r = new Resp();
            r.code = code;
            r.contentType = contentType;
            r.bytes = bytes;
            return r;
        }
    }

    public interface Handler {
        Resp handle(Req req) throws Exception;
    }

    private record Route(String method, Pattern pattern, Handler handler) { }

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    final Store store;

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        new CustomerService(store).register(this);
        new OrderService(store).register(this);
        new LocationService(store).register(this);
        new MenuService(store).register(this);
        new PlacesService(store).register(this);
        new AttributionService().register(this);
        new GeofenceService(store).register(this);
        new ConfigService(store).register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
    }

    /** Adds a route; "{}" in the path stands for one path segment, handed over in Req.pathArgs. */
    void on(String method, String path, Handler handler) {
        String regex = Pattern.quote(path).replace("{}", "\\E([^/]+)\\Q");
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    /** Starts a server on 127.0.0.1:port with a fresh store from the data files. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port, Store.load());
        s.server.start();
        return s;
    }

    /** Sets a flag value (JSON) on the server at DEFAULT_PORT, as the flag service's operator does; it lasts while that server runs. */
    public static void setFlag(String key, String json) throws IOException {
        put("flags/", key, json);
    }

    /** Sets a remote-config value on the server at DEFAULT_PORT, as the config service's operator does; it lasts while that server runs. */
    public static void setConfig(String key, String value) throws IOException {
        put("remote-config/", key, value);
    }

    private static void put(String path, String key, String value) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + DEFAULT_PORT + "/" + path
                + URLEncoder.encode(key, StandardCharsets.UTF_8)).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(value.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new IOException(path + key + " was not set: HTTP " + c.getResponseCode() + " for " + value);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("backend.port", DEFAULT_PORT);
        BackendServer s = start(port);
        System.out.println("backend listening on http://127.0.0.1:" + s.port() + "/");
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = parse(ex);
            resp = dispatch(req);
        } catch (Exception e) {
            resp = Resp.json(500, Json.error("500", "Server error: " + e));
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        byte[] bytes = resp.bytes == null ? new byte[0] : resp.bytes;
        ex.sendResponseHeaders(resp.code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    Resp dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            // Volley sends every non-POST call as GET, so a GET route also answers HEAD.
            if (!r.method.equals(req.method) && !(r.method.equals("GET") && req.method.equals("HEAD"))) {
                continue;
            }
            req.pathArgs.clear();
            for (int i = 1; i <= m.groupCount(); i++) {
                req.pathArgs.add(URLDecoder.decode(m.group(i), StandardCharsets.UTF_8));
            }
            return r.handler.handle(req);
        }
        return pathKnown
                ? Resp.json(405, Json.error("405", "Method not allowed: " + req.method + " " + req.path))
                : Resp.json(404, Json.error("404", "Unknown service: " + req.path));
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.startsWith(GATEWAY_PREFIX)) {
            path = path.substring(GATEWAY_PREFIX.length());
        }
        req.path = URLDecoder.decode(path, StandardCharsets.UTF_8);
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                req.query.putIfAbsent(k, v);
            }
        }
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), String.join(",", v)));
        req.rawBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!req.rawBody.isBlank()) {
            try {
                JsonElement e = JsonParser.parseString(req.rawBody);
                if (e.isJsonObject()) {
                    req.body = e.getAsJsonObject();
                } else if (e.isJsonArray()) {
                    req.body.add("items", e.getAsJsonArray());
                }
            } catch (RuntimeException notJson) {
                // Form posts (key=value&...) are read into the body as strings.
                for (String pair : req.rawBody.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        req.body.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
        }
        return req;
    }

    /** Small JSON helpers shared by the services. */
    static final class Json {
        private Json() { }

        static JsonObject ok() {
            JsonObject o = new JsonObject();
            o.addProperty("serviceStatus", "SUCCESS");
            o.add("serviceMessages", new JsonArray());
            return o;
        }

        static JsonObject error(String code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("serviceStatus", code);
            JsonArray msgs = new JsonArray();
            msgs.add(message);
            o.add("serviceMessages", msgs);
            o.addProperty("statusCode", code);
            return o;
        }

        static String str(JsonObject o, String key) {
            if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
                return "";
            }
            JsonElement e = o.get(key);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        static double num(JsonObject o, String key, double dflt) {
            String s = str(o, key);
            try {
                return s.isEmpty() ? dflt : Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        static boolean bool(JsonObject o, String key) {
            return "true".equalsIgnoreCase(str(o, key));
        }

        static JsonObject obj(JsonObject o, String key) {
            return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
        }

        static JsonArray arr(JsonObject o, String key) {
            return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
        }
    }
}
