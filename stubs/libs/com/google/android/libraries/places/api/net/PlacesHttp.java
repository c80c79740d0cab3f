// Stand-in for the Places SDK (not served): reads place details and predictions from the replacement back end over HTTP (GET places/details, GET places/autocomplete).
package com.google.android.libraries.places.api.net;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Places SDK has no class like this one: its client comes from Places.createClient and talks
 * to Google's service, while this one talks to whatever base URL it is given.
 */
public final class PlacesHttp implements PlacesClient {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "places-http");
        t.setDaemon(true);
        return t;
    });

    private final String baseUrl;
    private final String apiKey;

    public PlacesHttp(String baseUrl, String apiKey) {
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        TaskCompletionSource<FetchPlaceResponse> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                source.setResult(new FetchPlaceResponse(fetchPlaceNow(request.getPlaceId(), request.getPlaceFields())));
            } catch (Exception e) {
                // A failed call ends the task with the IOException or JSONException as thrown,
                // while the Places SDK ends a failed fetchPlace with an ApiException.
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** Blocking details call; only the fields asked for are set on the Place. */
    public Place fetchPlaceNow(String placeId, List<Place.Field> fields) throws IOException, JSONException {
        JSONObject json = new JSONObject(get("places/details", "placeId", placeId));
        String id = json.optString("id", placeId);
        String name = json.has("name") ? json.getString("name") : null;
        String address = json.has("address") ? json.getString("address") : null;
        LatLng latLng = json.has("lat") && json.has("lng") ? new LatLng(json.getDouble("lat"), json.getDouble("lng")) : null;
        AddressComponents components = null;
        JSONArray array = json.optJSONArray("addressComponents");
        if (array != null) {
            List<AddressComponent> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject c = array.getJSONObject(i);
                JSONArray types = c.optJSONArray("types");
                List<String> typeList = new ArrayList<>();
                for (int j = 0; types != null && j < types.length(); j++) {
                    typeList.add(types.getString(j));
                }
                list.add(new AddressComponent(c.getString("name"), c.optString("shortName", c.getString("name")), typeList));
            }
            components = new AddressComponents(list);
        }
        return new Place(
                fields.contains(Place.Field.ID) ? id : null,
                fields.contains(Place.Field.NAME) ? name : null,
                fields.contains(Place.Field.ADDRESS) ? address : null,
                fields.contains(Place.Field.LAT_LNG) ? latLng : null,
                fields.contains(Place.Field.ADDRESS_COMPONENTS) ? components : null);
    }

    /** Blocking predictions call: each entry is {placeId, name, address}. */
    public List<String[]> autocompleteNow(String input) throws IOException, JSONException {
        JSONArray array = new JSONArray(get("places/autocomplete", "input", input));
        List<String[]> predictions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject p = array.getJSONObject(i);
            predictions.add(new String[]{p.getString("placeId"), p.optString("name"), p.optString("address")});
        }
        return predictions;
    }

    private String get(String path, String queryKey, String queryValue) throws IOException {
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IOException("No back-end URL is set for places");
        }
        Uri.Builder builder = Uri.parse(baseUrl.endsWith("/") ? baseUrl + path : baseUrl + "/" + path).buildUpon()
                .appendQueryParameter(queryKey, queryValue);
        if (apiKey != null) {
            builder.appendQueryParameter("key", apiKey);
        }
        String url = builder.build().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = read(in);
            if (code >= 400) {
                throw new IOException("Places request failed: HTTP " + code + " " + body);
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
