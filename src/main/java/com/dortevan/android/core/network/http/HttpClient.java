/*
 * Runs one HTTP exchange over an HttpURLConnection: the constructors and setters fix the method,
 * URL, headers, body, proxy and timeouts, connect() opens and configures the connection and writes
 * any POST or PUT body, and processResponse() sends the status code to a handler chosen by range.
 * Timeouts and buffer size are copied from the static defaults when a client is built, so changing
 * a default only affects clients built afterwards. When the static cache switch is on, connect()
 * looks up a cache entry for the URL, adds its fingerprint as a conditional header, and a later
 * 304 is answered from that entry. connect() must run before processResponse(), which reads the
 * connection it stores, and error statuses surface as HttpClientException rather than as a
 * response.
 */
package com.dortevan.android.core.network.http;

import com.dortevan.android.core.logger.Logger;
import com.dortevan.android.core.util.IOUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpClient {

    private static final String UNABLE_TO_CONNECT_TO_URL_ERROR = "Unable to connect to URL ";
    private static final String FAILED_TO_PROCESS_RESPONSE_ERROR = "Failed to process the response.";

    public enum RequestMethod {
        GET, POST, PUT, DELETE
    }

    /**
     * 60 * 1000 = 60000 ms, one minute to establish the connection.
     */
    private static int sDefaultConnectionTimeout = 60 * 1000;
    /**
     * HttpURLConnection treats a read timeout of 0 as no limit, so by default reads wait
     * indefinitely.
     */
    private static int sDefaultReadTimeout = 0;
    private static int sDefaultReadBufferSize = 8192;
    /**
     * Shared by every instance. When false, no cache lookup or conditional header is added and
     * response headers are always built plainly from the connection.
     */
    private static boolean sGlobalCacheResponses = true;

    private RequestMethod mRequestMethod;
    private byte[] mRequestData;
    private URL mURL;
    private boolean mCacheResponse = true;
    private int mConnectionTimeoutMilliseconds;
    private int mReadTimeoutMilliseconds;
    private boolean mFollowRedirects = true;
    private int mReadBufferSize;
    private HttpURLConnection mConnection;
    private HttpHeaders mRequestHeaders;
    private Proxy mProxy;
    /**
     * Set by addRequestHeaders during connect() and read by handleRedirectResponse to fill in the
     * body of a 304.
     */
    private HttpCacheManager.CacheEntry mRequestCacheEntry;

    /**
     * Leaves the method and URL null, and connect() dereferences both, so a subclass using this
     * must set them through setMethod and setUrl first.
     */
    protected HttpClient() {
        mConnectionTimeoutMilliseconds = sDefaultConnectionTimeout;
        mReadTimeoutMilliseconds = sDefaultReadTimeout;
        mReadBufferSize = sDefaultReadBufferSize;
    }

    public HttpClient(RequestMethod requestMethod, String url, HttpHeaders requestHeaders, byte[] requestData, Proxy proxy) throws HttpClientException {
        this();

        mRequestMethod = requestMethod;
        try {
            mURL = new URL(url);
        } catch (MalformedURLException mue) {
            throw new HttpClientException("Unable to process given URL: " + url, mue);
        }

        mRequestHeaders = requestHeaders;
        mRequestData = requestData;
        mProxy = proxy;
    }

    public HttpClient(String url) throws HttpClientException {
        this(RequestMethod.GET, url);
    }

    public HttpClient(RequestMethod requestMethod, String url) throws HttpClientException {
        this(requestMethod, url, null, null, null);
    }

    public HttpClient(RequestMethod requestMethod, String url, HttpHeaders requestHeaders, byte[] requestData) throws HttpClientException {
        this(requestMethod, url, requestHeaders, requestData, null);
    }

    public static int getDefaultConnectionTimeout() {
        return sDefaultConnectionTimeout;
    }

    public static void setDefaultConnectionTimeout(int defaultConnectionTimeout) {
        HttpClient.sDefaultConnectionTimeout = defaultConnectionTimeout;
    }

    public static int getDefaultReadTimeout() {
        return sDefaultReadTimeout;
    }

    public static void setDefaultReadTimeout(int defaultReadTimeout) {
        HttpClient.sDefaultReadTimeout = defaultReadTimeout;
    }

    public static int getDefaultReadBufferSize() {
        return sDefaultReadBufferSize;
    }

    public static void setDefaultReadBufferSize(int defaultReadBufferSize) {
        HttpClient.sDefaultReadBufferSize = defaultReadBufferSize;
    }

    public static void setGlobalCacheResponses(boolean globalCacheResponses) {
        sGlobalCacheResponses = globalCacheResponses;
    }

    protected HttpURLConnection getConnection() {
        return mConnection;
    }

    public void setUrl(URL url) {
        mURL = url;
    }

    public void setMethod(RequestMethod requestMethod) {
        mRequestMethod = requestMethod;
    }

    public HttpHeaders getRequestHeaders() {
        return mRequestHeaders;
    }

    public void setRequestHeaders(HttpHeaders requestHeaders) {
        mRequestHeaders = requestHeaders;
    }

    public void setRequestData(byte[] requestData) {
        mRequestData = requestData;
    }

    public void setCacheResponse(boolean cacheResponse) {
        mCacheResponse = cacheResponse;
    }

    public void setConnectionTimeoutMilliseconds(int connectionTimeoutMilliseconds) {
        mConnectionTimeoutMilliseconds = connectionTimeoutMilliseconds;
    }

    public void setReadTimeoutMilliseconds(int readTimeoutMilliseconds) {
        mReadTimeoutMilliseconds = readTimeoutMilliseconds;
    }

    public void setReadBufferSize(int readBufferSize) {
        mReadBufferSize = readBufferSize;
    }

    public void setFollowRedirects(boolean followRedirects) {
        mFollowRedirects = followRedirects;
    }

    /**
     * Connects to the configured server and URL using the configured connection and read timeouts.
     *
     * @throws HttpClientException Thrown if an error occurs when trying to connect to the server.
     */
    public void connect() throws HttpClientException {
        try {
            if (mProxy != null) {
                mConnection = (HttpURLConnection) mURL.openConnection(mProxy);
            } else {
                mConnection = (HttpURLConnection) mURL.openConnection();
            }
            // The enum constant's name, e.g. "POST", is the HTTP method string.
            mConnection.setRequestMethod(mRequestMethod.toString());
            mConnection.setConnectTimeout(mConnectionTimeoutMilliseconds);
            mConnection.setReadTimeout(mReadTimeoutMilliseconds);
            mConnection.setInstanceFollowRedirects(mFollowRedirects);

            // Headers must be set before sendRequest, because getOutputStream connects the request
            // and request properties can no longer be changed after that.
            addRequestHeaders(mConnection);

            // Only POST and PUT write a body; request data given with GET or DELETE is ignored.
            if (mRequestMethod.equals(RequestMethod.POST) || mRequestMethod.equals(RequestMethod.PUT)) {
                mConnection.setDoOutput(true);
                sendRequest(mConnection);
            }

            // When sendRequest already opened the output stream the connection is established, and
            // HttpURLConnection ignores this second connect.
            mConnection.connect();
        } catch (IOException ioe) {
            throw new HttpClientException(UNABLE_TO_CONNECT_TO_URL_ERROR + mURL, ioe);
        } catch (Throwable t) {
            throw new HttpClientException(t);
        }
    }

    public HttpResponse processResponse() throws HttpClientException {
        return processResponse(true);
    }

    /**
     * With processInputStream true the whole body is read into bytes; with false the open stream
     * is handed to the response for the caller to read. Ranges: 200 to 299 is success, 300 to 399
     * redirect, 400 to 499 client error, and all else goes to the server error path, including
     * codes below 200 such as -1 when no valid status line was read. For example 304 goes to
     * handleRedirectResponse and 503 to handleServerErrorResponse.
     */
    public HttpResponse processResponse(boolean processInputStream) throws HttpClientException {
        int responseCode;

        try {
            responseCode = mConnection.getResponseCode();
        } catch (IOException ioe) {
            throw new HttpClientException(FAILED_TO_PROCESS_RESPONSE_ERROR, ioe);
        }

        HttpResponse response;
        if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
            response = handleSuccessResponse(processInputStream);
        } else if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
            response = handleRedirectResponse(processInputStream);
        } else if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST && responseCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
            response = handleClientErrorResponse();
        } else {
            response = handleServerErrorResponse();
        }
        return response;
    }

    public void disconnect() {
        // Does nothing if connect() never ran.
        if (mConnection != null)
            mConnection.disconnect();
    }

    /**
     * In byte mode the body is read and its stream closed before the headers are built, so the
     * bytes can be handed to the cache processing; in stream mode the body is left unread.
     */
    protected HttpResponse handleSuccessResponse(boolean processInputStream) throws HttpClientException {
        try {
            HttpResponse response;
            if (processInputStream) {
                byte[] data = getServerResponseBytes();

                response = new HttpResponse(data, mConnection.getResponseCode(),
                            mConnection.getResponseMessage(), processResponseHeaders(mConnection, data));
            }
            else {
                response = new HttpResponse(getInputStreamToUse(), mReadBufferSize, mConnection.getResponseCode(),
                        mConnection.getResponseMessage(), processResponseHeaders(mConnection));
            }
            return response;
        } catch (IOException ioe) {
            // Tries to attach the status code and message to the exception; if reading them fails
            // too, falls back to an exception without them.
            try {
                throw new HttpClientException(FAILED_TO_PROCESS_RESPONSE_ERROR, ioe, mConnection.getResponseCode(), mConnection.getResponseMessage());
            } catch (IOException e) {
                throw new HttpClientException(FAILED_TO_PROCESS_RESPONSE_ERROR, ioe);
            }
        }
    }

    protected HttpResponse handleRedirectResponse(boolean processInputStream) throws HttpClientException {
        // A 3xx body is read exactly as a success body would be.
        HttpResponse response = handleSuccessResponse(processInputStream);

        //If the response was 304, it will have no data to process, so we need to use our cached information
        if (response.getHttpStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            // A 304 carries no body, so the cached value replaces it while keeping the new status
            // and headers. The result always holds bytes, even when stream mode was requested.
            if (mRequestCacheEntry != null) {
                response = new HttpResponse(mRequestCacheEntry.getValue(), response.getHttpStatusCode(), response.getHttpStatusMessage(), response.getResponseHeaders());
            } else {
                Logger.e("A 304 redirect response code was received, but no cache value was found.");
            }
        }

        return response;
    }

    protected HttpResponse handleClientErrorResponse() throws HttpClientException {
        return handleErrorResponse();
    }

    protected HttpResponse handleServerErrorResponse() throws HttpClientException {
        return handleErrorResponse();
    }

    // region Private Utility Methods

    protected void addRequestHeaders(HttpURLConnection httpClient) {
        // Creates the header object when none was given so the fingerprint can be added; this
        // alters the object returned by getRequestHeaders. The cache key is the connection URL in
        // external form.
        if (sGlobalCacheResponses) {
            if (mRequestHeaders == null)
                mRequestHeaders = new HttpHeaders();

            HttpCacheManager cacheManager = HttpCacheManager.getInstance();
            mRequestCacheEntry = cacheManager.get(httpClient.getURL().toExternalForm());

            //if there is a cache value, use its fingerprint as the requested header
            if (mRequestCacheEntry != null && mRequestCacheEntry.getCacheEntryType() != null && !mRequestHeaders.hasHeader(mRequestCacheEntry.getCacheEntryType().getRequestHeader())) {
                mRequestHeaders.addHeader(mRequestCacheEntry.getCacheEntryType().getRequestHeader(), mRequestCacheEntry.getResponseFingerprint());
            }
        }

        // Runs whether or not caching is on.
        addRequestHeaders(httpClient, mRequestHeaders);
    }

    /**
     * Processes the response headers from a HTTP request.
     */
    private HttpHeaders processResponseHeaders(HttpURLConnection httpRequest) {
        return processResponseHeaders (httpRequest, null);
    }

    /**
     * Processes the response headers from a HTTP request.
     */
    private HttpHeaders processResponseHeaders(HttpURLConnection httpRequest, byte[] data) {
        // Cache processing needs both switches on and body bytes; stream mode passes null, so it
        // always gets plain headers wrapping the connection's own header map.
        return (sGlobalCacheResponses && mCacheResponse && data != null)
                ? HttpCacheManager.processResponseHeaders(httpRequest, data)
                : new HttpHeaders(httpRequest.getHeaderFields());
    }

    /**
     * Adds the request headers for the HTTP GET/POST request.
     */
    private static void addRequestHeaders(HttpURLConnection httpClient, HttpHeaders requestHeaders) {
        // A null header object adds nothing. Each value of a multi-valued header goes in through
        // addRequestProperty so none replaces another, and null value lists are skipped.
        if (requestHeaders != null) {
            // Iterate through each header value and add it to the request.
            Iterator<Map.Entry<String, List<String>>> iterator = requestHeaders.getHeaders().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> entry = iterator.next();
                List<String> headerValues = entry.getValue();
                if (headerValues != null) {
                    for (String value : headerValues) {
                        httpClient.addRequestProperty(entry.getKey(), value);
                    }
                }
            }
        }
    }

    /**
     * Send requestData to the server.
     */
    private void sendRequest(HttpURLConnection httpClient) throws IOException {
        // With null data nothing is written, though output was already enabled by connect().
        // Closing the stream ends the body before the response is read.
        if (mRequestData != null) {
            DataOutputStream dos = new DataOutputStream(httpClient.getOutputStream());
            try {
                dos.write(mRequestData);
            } finally {
                dos.close();
            }
        }
    }

    /**
     * Handles an error response from the server.
     */
    private HttpResponse handleErrorResponse() throws HttpClientException {
        try {
            // Error statuses only get a body through the error stream; when it is null the
            // exception carries just the status code and message.
            InputStream streamToUse = mConnection.getErrorStream() != null ? getInputStreamToUse() : null;
            if (streamToUse != null) {
                byte[] data = getServerResponseBytes(streamToUse);

                HttpResponse response = new HttpResponse(data, mConnection.getResponseCode(),
                        mConnection.getResponseMessage(), processResponseHeaders(mConnection, data));

                // Both branches throw, so an error status never returns a response. The body,
                // decoded as UTF-8, becomes the exception message.
                throw new HttpClientException(response.getServerResponseAsString(),
                        response.getHttpStatusCode(), response.getHttpStatusMessage());
            } else {
                throw new HttpClientException(mConnection.getResponseCode(), mConnection.getResponseMessage());
            }
        } catch (IOException ioe) {
            throw new HttpClientException(FAILED_TO_PROCESS_RESPONSE_ERROR, ioe);
        }
    }

    private byte[] getServerResponseBytes() throws IOException {
        return getServerResponseBytes(getInputStreamToUse());
    }

    /**
     * The stream is closed whether or not reading succeeds.
     */
    private byte[] getServerResponseBytes(InputStream is) throws IOException {
        try {
            return IOUtils.readStream(is, mReadBufferSize);
        } finally {
            IOUtils.safeClose(is);
        }
    }

    private InputStream getInputStreamToUse() throws IOException {
        InputStream streamToUse;
        // Checked first because getInputStream throws on an error status while the error stream
        // holds that body.
        if (mConnection.getErrorStream() != null) {
            streamToUse = mConnection.getErrorStream();
        } else {
            streamToUse = mConnection.getInputStream();
        }

        String contentEncoding = mConnection.getContentEncoding();
        if (streamToUse != null) {
            // Wraps only when Content-Encoding is "gzip" in any case and the stream is not already
            // a GZIPInputStream. The GZIPInputStream constructor reads the gzip header, so a body
            // that is empty or not gzip throws IOException here.
            if (!(streamToUse instanceof GZIPInputStream) && isGZIPCompressedStream(contentEncoding)) {
                streamToUse = new GZIPInputStream(streamToUse);
            }
        }

        return streamToUse;
    }

    private boolean isGZIPCompressedStream(String contentEncoding) {
        return (contentEncoding != null &&
                contentEncoding.equalsIgnoreCase("gzip"));
    }

    // endregion
}
