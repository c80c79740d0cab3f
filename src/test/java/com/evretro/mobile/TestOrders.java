package com.evretro.mobile;

import android.location.Location;

import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.model.customer.DigitalAccount;
import com.evretro.mobile.network.model.EvretroLocationData;
import com.evretro.mobile.network.retrofit.managers.LocationApiManager;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.network.security.NetworkSecurityManager;
import com.evretro.mobile.core.util.JWTUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Test helper: readies a bag at the nearest restaurant, and places an order for the signed-in customer as a submit from the bag does. */
public final class TestOrders {

    private TestOrders() {
    }

    /** Prices one item at the 24-hour restaurant 1002 and pays it from the account balance; returns the submitted order. */
    public static JsonObject placeOrder() throws Exception {
        return placeOrder(2);
    }

    /** As placeOrder, for the given order mode (1 dine-in, 2 carry-out); dine-in at the 24-hour restaurant 2001, as 1002 lists none. */
    public static JsonObject placeOrder(int orderModeId) throws Exception {
        String order = "{\"lineItems\":[{\"salesItemId\":1011,\"menuItemId\":101,\"quantity\":1}]}";
        String site = orderModeId == 1 ? "2001" : "1002";
        JsonObject priced = post("getTaxAndTotal", "\"siteNum\":\"" + site + "\",\"orderModeId\":" + orderModeId + ",\"order\":" + order);
        return submit(priced.getAsJsonObject("order").get("orderId").getAsLong());
    }

    /** Pays the priced order from the account balance, as a submit from the bag does; returns the submitted order. */
    public static JsonObject submit(long orderId) throws Exception {
        return post("submit", "\"passcode\":\"1234\",\"order\":{\"orderId\":" + orderId + ",\"payment\":{\"paymentType\":\"MOBILE_PAY\"}}")
                .getAsJsonObject("order");
    }

    /** Schedules the carry-out's pickup ("yyyy-MM-dd'T'HH:mm:ss", the restaurant's local time), as the bag's check-in request does. */
    public static void schedule(JsonObject order, String checkInTime) throws Exception {
        post("checkIn", "\"checkInTime\":\"" + checkInTime + "\",\"asapRequest\":false,\"order\":{\"orderId\":" + order.get("orderId").getAsLong() + "}");
    }

    /** Checks the signed-in customer's order in, as the status screen's check-in does: it is no longer pending. */
    public static void checkIn(JsonObject order) throws Exception {
        post("checkIn", "\"order\":{\"orderId\":" + order.get("orderId").getAsLong() + "}");
    }

    private static JsonObject post(String call, String fields) throws Exception {
        String path = call.equals("submit") ? "payments/v1/submit" : "webmobileaggregator/" + call;
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.BACKEND_URL + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + JWTUtils.INSTANCE.getAccessToken());
        String body = "{\"token\":\"" + new NetworkSecurityManager().getSessionToken() + "\"," + fields + "}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject r = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!"SUCCESS".equals(r.get("serviceStatus").getAsString())) throw new AssertionError(path + ": " + r);
            return r;
        }
    }

    /** The restaurant nearest to a point, from the back end, as the location screen hands it back. */
    public static EvretroLocation nearestRestaurant() throws InterruptedException {
        return nearestRestaurant(39.9951, -83.0060);
    }

    /** The restaurant nearest to the given point. */
    public static EvretroLocation nearestRestaurant(double latitude, double longitude) throws InterruptedException {
        Location here = new Location("test");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        Object[] answer = new Object[1];
        LocationApiManager.Companion.loadEvretroLocationsWithLocation(here, 10, data -> { }, new Observer<EvretroLocationData>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(EvretroLocationData data) { answer[0] = data; }
            @Override public void onError(Throwable e) { answer[0] = e; }
            @Override public void onComplete() { }
        });
        TestSession.waitFor(() -> answer[0] != null);
        return ((EvretroLocationData) answer[0]).asEvretroLocationList().get(0);
    }

    /** A fresh bag at the nearest restaurant with its first pickup method, through the cores the order screen calls. */
    public static ShoppingBagCore readyBag() throws InterruptedException {
        return readyBag(nearestRestaurant());
    }

    /** A fresh bag at the given restaurant with its first pickup method. */
    public static ShoppingBagCore readyBag(EvretroLocation restaurant) throws InterruptedException {
        ShoppingBagCore bag = CoreConfig.shoppingBagCoreInstance();
        bag.clear();
        CoreConfig.customerCoreInstance().saveCurrentLocation(restaurant);
        boolean[] restored = new boolean[1];
        bag.restoreWithoutUpdatingContent(b -> restored[0] = true);
        TestSession.waitFor(() -> restored[0]);
        bag.setOrderMode(bag.getOrderModes().get(0));
        TestSession.waitFor(bag::isReadyToStart);
        return bag;
    }

    /** A ready bag holding the given quantity of menu item 101's default sales item, added through the bag core. */
    public static ShoppingBagCore bagWith(int quantity) throws InterruptedException {
        return bagWith(quantity, readyBag());
    }

    /** The given ready bag with that many of menu item 101. */
    public static ShoppingBagCore bagWith(int quantity, ShoppingBagCore bag) throws InterruptedException {
        MenuItem[] item = new MenuItem[1];
        CoreConfig.menuCoreInstance().getMenuItem(bag.getLocation(), 101, new MenuCore.MenuItemFetchCallback() {
            @Override public void onCompletionSuccess(MenuItem response) { item[0] = response; }
        });
        TestSession.waitFor(() -> item[0] != null);
        BagItem line = new BagItem(item[0].getDefaultSalesItem(), new ArrayList<>());
        line.setQuantity(quantity);
        bag.addItem(line);
        return bag;
    }

    /** The signed-in customer's digital account, loaded through the payment core as the mobile pay screen loads it. */
    public static DigitalAccount loadBalance() throws InterruptedException {
        DigitalAccount[] account = new DigitalAccount[1];
        CoreConfig.paymentCoreInstance().getDigitalAccountBalance(new CoreBaseDisposableResponseListener<DigitalAccount>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onCompletionSuccess(DigitalAccount response) { account[0] = response; }
            @Override public void onCompletionFailure(String message) { }
        });
        TestSession.waitFor(() -> account[0] != null);
        return account[0];
    }
}
