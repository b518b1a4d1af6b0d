// Replacement for Fast Android Networking (com.androidnetworking): the error a failed request
// reports to StringRequestListener.onError.
package com.androidnetworking.error;

/**
 * errorCode is the HTTP status of a non-2xx response, with its body in errorBody and the detail
 * "responseFromServerError". When no response came, errorCode is 0, errorBody is null and the
 * detail is "connectionError", with the failure as the cause.
 */
public class ANError extends Exception {
    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
