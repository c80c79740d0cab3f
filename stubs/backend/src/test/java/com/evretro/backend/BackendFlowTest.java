package com.evretro.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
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

    @Test
    public void fullFlow() throws Exception {
        JsonObject c = json(call("GET", "mobile-client-gateway/proofofwork/challenge?deviceId=d1", null));
        byte[] salt = Base64.getDecoder().decode(c.get("salt").getAsString());
        long nonce = 0;
        while (Tokens.leadingZeroBits(Tokens.argon2id(Long.toString(nonce).getBytes(StandardCharsets.UTF_8), salt,
                c.get("iterationDifficulty").getAsInt(), c.get("memoryDifficulty").getAsLong(),
                c.get("parallelismDifficulty").getAsInt(), c.get("derivedLength").getAsInt())) < c.get("inversionLength").getAsInt()) {
            nonce++;
        }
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

        String bag = "{\"token\":\"" + token + "\",\"siteNum\":\"1001\",\"orderModeId\":2,\"order\":{\"lineItems\":["
                + "{\"menuItemId\":101,\"salesItemId\":1011,\"quantity\":2,\"modifiers\":[{\"salesItemOptionId\":13,\"action\":\"ADD\",\"quantity\":1}]}]}}";
        assertEquals(401, call("POST", "webmobileaggregator/getTaxAndTotal", bag).statusCode());
        JsonObject tt = json(call("POST", "webmobileaggregator/getTaxAndTotal", bag, "Authorization", "Bearer " + access));
        if (!"SUCCESS".equals(tt.get("serviceStatus").getAsString())) {
            assertEquals("60", tt.get("serviceStatus").getAsString()); // outside the site's hours
            return;
        }
        JsonObject order = tt.getAsJsonObject("order");
        assertEquals(10.18, order.get("subTotalAmount").getAsDouble(), 0.001); // 2 x (4.49 + 0.60)
        assertEquals(10.94, order.get("totalAmount").getAsDouble(), 0.001);   // + 7.5% tax
        long orderId = order.get("orderId").getAsLong();

        String card = "{\"token\":\"" + token + "\",\"order\":{\"orderId\":" + orderId + ",\"payment\":{\"paymentType\":\"STORED_CC\"}}}";
        assertEquals("80", json(call("POST", "payments/v1/submit", card, "Authorization", "Bearer " + access)).get("serviceStatus").getAsString());
        String wallet = "{\"token\":\"" + token + "\",\"passcode\":\"1234\",\"order\":{\"orderId\":" + orderId + ",\"payment\":{\"paymentType\":\"MOBILE_PAY\"}}}";
        JsonObject paid = json(call("POST", "payments/v1/submit", wallet, "Authorization", "Bearer " + access));
        assertEquals("SUCCESS", paid.get("serviceStatus").getAsString());
        JsonObject bal = json(call("POST", "CustomerServices/rest/balance/prepaid", "{\"authToken\":\"" + token + "\"}"));
        assertEquals(25.00 - 10.94, bal.get("balance").getAsDouble(), 0.001);
        JsonObject loyalty = json(call("POST", "CustomerServices/rest/loyalty/summary", "{\"token\":\"" + token + "\"}"));
        assertEquals(120 + 100, loyalty.get("points").getAsInt());
        assertTrue(json(call("POST", "CustomerServices/rest/balance/giftCard", "{\"paymentNumber\":\"1\",\"paymentSecurityCode\":\"2\"}", "Cookie", cookie))
                .get("serviceStatus").getAsString().equals("28"));
    }
}
