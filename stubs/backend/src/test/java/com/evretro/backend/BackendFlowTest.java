package com.evretro.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Start-up, proof of work, sign-in, tax and total, and payment against an in-process server. */
public class BackendFlowTest {
    private static BackendServer server;
    private static String base;
    private static final HttpClient http = HttpClient.newHttpClient();

    @BeforeClass
    public static void up() throws Exception {
        server = BackendServer.start(0);
        base = "http://127.0.0.1:" + server.port() + "/";
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    private static HttpResponse<String> call(String method, String path, String body, String... headers) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        for (int i = 0; i < headers.length; i += 2) b.header(headers[i], headers[i + 1]);
        return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static JsonObject json(HttpResponse<String> r) {
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }

    /** A nonce that is not a solution gets false and no cookie. */
    private static void verifyWrong(JsonObject c, long good) throws Exception {
        long wrong = good + 1;
        byte[] salt = Base64.getDecoder().decode(c.get("salt").getAsString());
        while (Tokens.leadingZeroBits(Tokens.argon2(2, Tokens.nonceBytes(wrong), salt, c.get("iterationDifficulty").getAsInt(),
                c.get("memoryDifficulty").getAsLong(), c.get("parallelismDifficulty").getAsInt(),
                c.get("derivedLength").getAsInt())) >= c.get("inversionLength").getAsInt()) {
            wrong++;
        }
        JsonObject verify = new JsonObject();
        verify.add("challenge", c);
        verify.addProperty("solution", wrong);
        verify.addProperty("calculationTime", 1);
        verify.addProperty("success", true);
        HttpResponse<String> v = call("POST", "mobile-client-gateway/proofofwork/challenge/verify", verify.toString());
        assertEquals("false", v.body());
        assertTrue(v.headers().firstValue("set-cookie").isEmpty());
    }

    @Test
    public void places() throws Exception {
        com.google.gson.JsonArray found = JsonParser.parseString(call("GET", "places/autocomplete?input=main%20columbus", null).body()).getAsJsonArray();
        assertEquals("site-1001", found.get(0).getAsJsonObject().get("placeId").getAsString());
        JsonObject place = json(call("GET", "places/details?placeId=site-1001", null));
        assertEquals(39.9612, place.get("lat").getAsDouble(), 1e-6);
        assertEquals("120", place.getAsJsonArray("addressComponents").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(404, call("GET", "places/details?placeId=nowhere", null).statusCode());
    }

    @Test
    public void fullFlow() throws Exception {
        JsonObject c = json(call("GET", "mobile-client-gateway/proofofwork/challenge?deviceId=d1", null));
        byte[] salt = Base64.getDecoder().decode(c.get("salt").getAsString());
        // The app's solver: nonce as 8 bytes big-endian, Argon2 by algorithmId, memory in bytes / 1024.
        long nonce = 0;
        while (Tokens.leadingZeroBits(Tokens.argon2(c.get("algorithmId").getAsInt(),
                java.nio.ByteBuffer.allocate(8).putLong(nonce).array(), salt,
                c.get("iterationDifficulty").getAsInt(), c.get("memoryDifficulty").getAsLong(),
                c.get("parallelismDifficulty").getAsInt(), c.get("derivedLength").getAsInt())) < c.get("inversionLength").getAsInt()) {
            nonce++;
        }
        verifyWrong(c, nonce);
        JsonObject verify = new JsonObject();
        verify.add("challenge", c);
        verify.addProperty("solution", nonce);
        verify.addProperty("calculationTime", 1);
        verify.addProperty("success", true);
        HttpResponse<String> v = call("POST", "proofofwork/challenge/verify", verify.toString());
        assertEquals("true", v.body());
        String cookie = v.headers().firstValue("set-cookie").orElse(null);
        assertNotNull(cookie);

        JsonObject bad = json(call("POST", "CustomerServices/rest/login/", "{\"login\":\"demo@example.com\",\"password\":\"nope\"}", "Cookie", cookie));
        assertEquals("11", bad.get("serviceStatus").getAsString());
        JsonObject login = json(call("POST", "CustomerServices/rest/login/", "{\"login\":\"demo@example.com\",\"password\":\"Demo1234!\"}", "Cookie", cookie));
        JsonObject p = login.getAsJsonObject("data");
        String token = p.get("token").getAsString();
        String access = p.get("accessJwt").getAsString();

        String bag = "{\"token\":\"" + token + "\",\"siteNum\":\"1002\",\"orderModeId\":2,\"order\":{\"lineItems\":["
                + "{\"menuItemId\":101,\"salesItemId\":1011,\"quantity\":2,\"modifiers\":[{\"salesItemOptionId\":13,\"action\":1,\"quantity\":1}]}]}}";
        assertEquals(401, call("POST", "webmobileaggregator/getTaxAndTotal", bag).statusCode());
        JsonObject tt = json(call("POST", "webmobileaggregator/getTaxAndTotal", bag, "Authorization", "Bearer " + access));
        JsonObject order = tt.getAsJsonObject("order");
        assertEquals(11.20, order.get("subTotalAmount").getAsDouble(), 0.001); // site 1002 (open 24 h, prices x1.1): 2 x (4.94 + 0.66)
        assertEquals(12.04, order.get("totalAmount").getAsDouble(), 0.001);   // + 7.5% tax
        long orderId = order.get("orderId").getAsLong();
        String twoCheese = bag.replace("\"action\":1,\"quantity\":1", "\"action\":1,\"quantity\":2");
        assertEquals("112", json(call("POST", "webmobileaggregator/getTaxAndTotal", twoCheese, "Authorization", "Bearer " + access))
                .get("serviceStatus").getAsString()); // toppings: at most 1 of each (menu.json perOptionMaximum)
        byte[] png = Base64.getDecoder().decode(json(call("GET", "scanner/v1/FREEFRIES/qrcode/200/200", null)).get("qrCode").getAsString());
        assertEquals("PNG", new String(png, 1, 3, java.nio.charset.StandardCharsets.US_ASCII));
        String nq = java.net.URLEncoder.encode("{\"products\":[{\"id\":\"P1011\",\"components\":[{\"id\":11,\"quantity\":1},{\"id\":13,\"quantity\":1,\"action\":1},"
                + "{\"id\":12,\"quantity\":1,\"action\":2}]}]}", java.nio.charset.StandardCharsets.UTF_8);
        JsonObject facts = json(call("GET", "NutritionServices/rest/nutritionalData?data=" + nq, null)).getAsJsonArray("nutrition").get(0).getAsJsonObject();
        assertEquals(570 + 70 - 5, facts.get("calories").getAsInt()); // lettuce kept, + cheese, - tomato
        assertEquals(31 + 6, facts.get("totalFat").getAsDouble(), 0.001);
        assertTrue(facts.get("hasMilk").getAsBoolean());
        for (JsonElement t : json(call("GET", "LocationServices/rest/getCheckInTimes?siteNum=1002", null)).getAsJsonArray("availableCheckInTimes")) {
            assertTrue(t.getAsString().matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:00"));
        }

        String card = "{\"token\":\"" + token + "\",\"order\":{\"orderId\":" + orderId + ",\"payment\":{\"paymentType\":\"STORED_CC\"}}}";
        assertEquals("80", json(call("POST", "payments/v1/submit", card, "Authorization", "Bearer " + access)).get("serviceStatus").getAsString());
        String wallet = "{\"token\":\"" + token + "\",\"passcode\":\"1234\",\"order\":{\"orderId\":" + orderId + ",\"payment\":{\"paymentType\":\"MOBILE_PAY\"}}}";
        JsonObject paid = json(call("POST", "payments/v1/submit", wallet, "Authorization", "Bearer " + access));
        assertEquals("SUCCESS", paid.get("serviceStatus").getAsString());
        String late = "{\"token\":\"" + token + "\",\"checkInTime\":\"2000-01-01T10:00:00\",\"asapRequest\":false,\"order\":{\"orderId\":" + orderId + "}}";
        assertEquals("2", json(call("POST", "webmobileaggregator/checkIn", late, "Authorization", "Bearer " + access)).get("serviceStatus").getAsString());
        JsonObject bal = json(call("POST", "CustomerServices/rest/balance/prepaid", "{\"authToken\":\"" + token + "\"}"));
        assertEquals(25.00 - 12.04, bal.get("balance").getAsDouble(), 0.001);
        JsonObject loyalty = json(call("POST", "CustomerServices/rest/loyalty/summary", "{\"token\":\"" + token + "\"}"));
        assertEquals(120 + 120, loyalty.get("points").getAsInt());
        assertTrue(json(call("POST", "CustomerServices/rest/balance/giftCard", "{\"paymentNumber\":\"1\",\"paymentSecurityCode\":\"2\"}", "Cookie", cookie))
                .get("serviceStatus").getAsString().equals("28"));
    }
}
