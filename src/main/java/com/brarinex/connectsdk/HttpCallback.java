package com.brarinex.connectsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of a JSON POST: the parsed body on success, or the status, body and error on failure.
 */
interface HttpCallback {
    void onSuccess(int code, JSONObject jsonObject) throws JSONException;

    void onFailure(int code, String body, Throwable error);
}
