/*
 * Sends POST requests through the shared AsyncHttpClient and hands each reply to an HttpCallback
 * as JSON. The caller's URL may get an extra query string from the overridable
 * getCustomQueryStringParameters hook. Each request and response is logged. A success reply whose
 * body parses as a JSONObject goes to onSuccess. A body that does not parse, or a failure reply,
 * goes to onFailure with the code, the raw body and the throwable.
 */
package com.brarinex.connectsdk;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

class JsonPostClient {

    public void SendHttpPost(String URL, final HttpCallback callback) {

        // Delegates with an empty parameter map, so the request log shows the params as {}.
        SendHttpPost(URL, new HashMap<String, String>(), callback);
    }

    public void SendHttpPost(String URL, HashMap<String, String> params, final HttpCallback callback) {

        LogHttpRequest(URL, "POST", params.toString());

        String customQueryString = null;

        try {

            // If the hook throws, the error is logged and customQueryString stays null, so the URL
            // is sent unchanged.
            customQueryString = getCustomQueryStringParameters();

        } catch (UnsupportedEncodingException e) {
            LogUtils.e("Not possible to generate query string parameters.", e);
        }

        String requestUrl = URL;

        if (!StringUtils.isNullOrEmpty(customQueryString)) {

            Uri uri = android.net.Uri.parse(URL);

            Boolean hasQueryString = uri.getQueryParameterNames().size() > 0;

            requestUrl = URL + (hasQueryString ?  "&" : "?") + customQueryString;
        }

        AsyncHttpClient.getInstance().execute(requestUrl, params, new AsyncHttpResponse() {

            @Override
            public void onSuccess(HttpResponse response) {

                // Logs the caller's URL, not requestUrl, so the appended query string never
                // appears in response logs.
                LogHttpResponse(URL,response.getCode(), response.getResponse());

                try {

                    // A body that is not JSON object text makes the constructor throw, and the
                    // catch sends it to onFailure; an exception thrown by callback.onSuccess
                    // itself also lands in that catch.
                    callback.onSuccess(response.getCode(), new JSONObject(response.getResponse()));

                } catch (Exception e){

                    callback.onFailure(response.getCode(), response.getResponse(), response.getThrowable());
                }
            }

            @Override
            public void onFailure(HttpResponse response) {

                LogHttpResponse(URL, response.getCode(), response.getResponse());

                callback.onFailure(response.getCode(), response.getResponse(), response.getThrowable());
            }
        });
    }

    private void LogHttpRequest(String URL, String method, String params){

        LogUtils.d(String.format("HTTP request: URL:[%s], HTTP method: [%s], params: [%s]", URL, method, params));
    }

    private void LogHttpResponse(String URL, int code, String responseBody){

        LogUtils.d(String.format("HTTP response: URL:[%s], status code: [%d], response body: [%s]", URL, code, responseBody));
    }

    /**
     * Generate a custom query string to be append on the URL.
     * To customize this message, override this method in inherited classes.
     *
     * @return a custom query string.
     */
    protected String getCustomQueryStringParameters() throws UnsupportedEncodingException {

        // An empty string makes SendHttpPost skip the append step entirely.
        return "";
    }
}
