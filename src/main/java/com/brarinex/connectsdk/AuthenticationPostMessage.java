package com.brarinex.connectsdk;

import java.util.HashMap;

/**
 * A signed POST waiting in the AuthenticationQueue until it can be signed and sent.
 */
class AuthenticationPostMessage {
    private final String url;
    private final HashMap<String, String> params;
    private final HttpCallback callback;

    AuthenticationPostMessage(String url, HashMap<String, String> params, HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    String getUrl() {
        return url;
    }

    HashMap<String, String> getParams() {
        return params;
    }

    HttpCallback getCallback() {
        return callback;
    }
}
