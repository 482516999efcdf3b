package com.dortevan.android.core.network.http;

/**
 * Thrown when an HTTP request cannot be made or its response cannot be read. When the server
 * answered, its status code and message are kept in the exception's message.
 */
public class HttpClientException extends Exception {

    public HttpClientException(Throwable throwable) {
        super(throwable);
    }

    public HttpClientException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpClientException(int httpStatusCode, String httpStatusMessage) {
        this(null, null, httpStatusCode, httpStatusMessage);
    }

    public HttpClientException(String detailMessage, int httpStatusCode, String httpStatusMessage) {
        this(detailMessage, null, httpStatusCode, httpStatusMessage);
    }

    public HttpClientException(String detailMessage, Throwable throwable, int httpStatusCode, String httpStatusMessage) {
        super((detailMessage == null ? "" : detailMessage + " ") + "(HTTP " + httpStatusCode + " " + httpStatusMessage + ")",
                throwable);
    }
}
