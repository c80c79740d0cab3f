package com.brarinex.connectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.core.deeplink.RepriseSDKManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RepriseTrackerInitTest {

    @Test
    public void initPostsToTheTrackerServerAndTakesItsKey() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            byte[] body = ("{\"success\":true,\"data\":{\"key\":\"k1\",\"adj_token\":\"t1\",\"date\":\"" + System.currentTimeMillis() / 1000 + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ConnectSDKPreferences.SetBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
            RepriseSDKManager.INSTANCE.initializeSDK(ApplicationProvider.getApplicationContext());
            for (int i = 0; i < 200 && !ConnectTracker.isInitialized(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("POST /api/init_android1195/YOUR_REPRISE_APP_KEY", calls.get(0));
            assertTrue(ConnectTracker.isInitialized());
        } finally {
            server.stop(0);
            ConnectSDKPreferences.releaseInstance();
        }
    }
}
