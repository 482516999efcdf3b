/*
 * Maps header names to lists of values and matches names without regard to case by scanning every
 * stored key, so each lookup is linear in the number of names. A single-valued map is converted
 * into one-element lists, while a multi-valued map is adopted as given without copying. HttpClient
 * reads these lists to set request properties and wraps the connection's header fields in one for
 * responses.
 */
package com.dortevan.android.core.network.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpHeaders {
    public static final String REQUEST_HEADER_USER_AGENT = "User-Agent";
    public static final String REQUEST_HEADER_CONTENT_TYPE = "Content-Type";
    public static final String REQUEST_HEADER_ACCEPT = "Accept";
    public static final String REQUEST_HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String REQUEST_HEADER_IF_NONE_MATCH = "If-None-Match";
    public static final String REQUEST_HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
    public static final String RESPONSE_HEADER_ETAG = "ETag";
    public static final String RESPONSE_HEADER_LAST_MODIFIED = "Last-Modified";

    /**
     * Maps taken from a connection can hold a null key for the status line; getHeaderValues
     * matches it when asked for a null name.
     */
    private Map<String, List<String>> headers;

    public HttpHeaders() {
        this.headers = new HashMap<String, List<String>>();
    }

    public HttpHeaders(HashMap<String, String> headers) {
        this.headers = createHeaders(headers);
    }

    public HttpHeaders(Map<String, List<String>> headers) {
        // If the given map is unmodifiable, as connection header maps are, addHeader on this
        // object will throw.
        this.headers = headers;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void addHeader (String headerName, String headerValue) {
        // Finds any existing list case-insensitively and appends to it in place, then stores the
        // list under the name exactly as given.
        List<String> headerValues = getHeaderValues(headerName);
        if (headerValues == null) {
            headerValues = new ArrayList<String>();
        }

        headerValues.add(headerValue);

        getHeaders().put(headerName, headerValues);
    }

    public boolean hasHeader (String headerName) {
        List<String> headerValues = getHeaderValues(headerName);
        // True even when the stored list is empty, as long as the name is present.
        return headerValues != null;
    }

    /**
     * Returns the stored spelling; a null name returns null here, whereas getHeaderValues matches
     * a null key.
     */
    public String getMatchingHeaderName(String headerName) {
        for (String storedHeaderName : headers.keySet()) {
            if (headerName != null && headerName.equalsIgnoreCase(storedHeaderName))
            {
                return storedHeaderName;
            }
        }

        return null;
    }

    /**
     * Will get the first header value for the given headerName. This ignores other headers with the same name. If
     * you want all of the header values with the same name, use getHeaderValues().
     * @param headerName The name of the header whose first value is to be retrieved.
     * @return The requested header's first value
     */
    public String getFirstHeaderValue (String headerName) {
        String headerValueToReturn = null;

        List<String> headerValues = getHeaderValues(headerName);
        if (headerValues != null && headerValues.size() > 0) {
            headerValueToReturn = headerValues.get(0);
        }

        return headerValueToReturn;
    }

    public List<String> getHeaderValues (String headerName) {
        List<String> headerValuesToReturn = null;

        for (String header : headers.keySet()) {
            // If several keys differ only in case, the first one in HashMap iteration order wins.
            if (headerName == null && header == null || headerName != null && headerName.equalsIgnoreCase(header)) {
                headerValuesToReturn = headers.get(header);
                break;
            }
        }

        return headerValuesToReturn;
    }

    private static Map<String, List<String>> createHeaders(HashMap<String, String> headers) {
        Map<String, List<String>> requestHeaders = new HashMap<String, List<String>>();
        // A null map yields an empty one, so later lookups and additions still work.
        if (headers != null) {
            Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
            List<String> headerValues;
            while (it.hasNext()) {
                headerValues = new ArrayList<String>();
                Map.Entry<String, String> entry = it.next();
                headerValues.add(entry.getValue());
                requestHeaders.put(entry.getKey(), headerValues);
            }
        }

        return requestHeaders;
    }

}
