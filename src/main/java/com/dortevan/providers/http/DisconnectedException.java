package com.dortevan.providers.http;

import com.dortevan.android.core.network.http.HttpClientException;

/**
 * Thrown when a request cannot be made because no network connection is available.
 */
public class DisconnectedException extends HttpClientException {

    public DisconnectedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
