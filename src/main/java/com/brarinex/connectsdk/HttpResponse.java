package com.brarinex.connectsdk;

/**
 * Result of one HTTP call: status code, body text, and the exception when the call failed before
 * a status arrived (code 0 then).
 */
class HttpResponse {
    private int code;
    private String response;
    private Throwable throwable;

    int getCode() {
        return code;
    }

    void setCode(int code) {
        this.code = code;
    }

    String getResponse() {
        return response;
    }

    void setResponse(String response) {
        this.response = response;
    }

    Throwable getThrowable() {
        return throwable;
    }

    void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
