/*
 * A Volley request whose body is the given object written as JSON by Jackson. The reply is handed
 * on as Volley's raw NetworkResponse, so NetworkProcessor maps it itself (status, messages, data).
 */
package com.evretro.mobile.network.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.HashMap;
import java.util.Map;

/**
 * The raw NetworkResponse is passed on as T by an unchecked cast, so callers use NetworkResponse,
 * or a supertype of it, as T.
 */
public class JacksonRequest<T> extends Request<T> {

    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private final Object mBody;
    private final Response.Listener<T> mListener;
    private final Map<String, String> mHeaders = new HashMap<>();

    public JacksonRequest(int method, String url, Object body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mBody = body;
        mListener = listener;
        // Replies are neither stored in nor served from Volley's cache, so each request goes to
        // the network.
        setShouldCache(false);
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers are built in order: the base headers are copied, then Accept is added, then the
        // headers from addHeader. A header added through addHeader therefore replaces the default
        // Accept.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        headers.put("Accept", "application/json");
        headers.putAll(mHeaders);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mBody == null) {
            // A null body sends no request body, as for a GET.
            return null;
        }
        try {
            return Mapper.bytesOrThrow(mBody);
        } catch (JsonProcessingException e) {
            // getBody may only throw AuthFailureError, so a Jackson write failure is wrapped in
            // one with the cause's message.
            throw new AuthFailureError("body could not be written: " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The cache entry is parsed from the reply headers, but caching is turned off in the
        // constructor.
        return Response.success((T) response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener is allowed; the reply is then dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
