// Stand-in for the Medallia survey SDK (not served): the error a survey request answers with.
package com.medallia.digital.mobilesdk;

public class MDExternalError {
    static final int NO_SURVEY_SERVICE = 1;

    private final int errorCode;
    private final String message;

    MDExternalError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
