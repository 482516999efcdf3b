package com.dortevan.providers.http;

import android.content.Context;

import com.dortevan.android.core.logger.Logger;
import com.dortevan.android.core.network.BasicNetworkManager;
import com.dortevan.android.core.network.http.HttpClient;
import com.dortevan.android.core.network.http.HttpClientException;
import com.dortevan.android.core.network.http.HttpHeaders;
import com.dortevan.android.core.network.http.HttpResponse;
import com.dortevan.android.core.util.IOUtils;
import com.dortevan.android.core.util.ThreadUtils;

import java.net.HttpURLConnection;

/**
 * Provides helpful utilities for making HTTP requests and downloading data from the web
 */
public abstract class HttpHelper {
    private static final String LOG_TAG = HttpHelper.class.getSimpleName();

    /**
     * Every request uses these through the shorter getHttpResponse overload: 5,000 ms to connect
     * and 60,000 ms to read.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT_MILLISECONDS = 5 * 1000; // 5 second connection timeout.
    private static final int DEFAULT_READ_TIMEOUT_MILLISECONDS = 60 * 1000; // 60 second read timeout.
    private static final String DISCONNECT_ERROR = "Network connection unavailable.";

    /**
     * Only static helpers live here. The private constructor keeps the class from being
     * instantiated or subclassed elsewhere.
     */
    private HttpHelper() {}

    /**
     * Determines if the network is avaiable to make requests on.
     *
     * @param context are must be valid and of type {@link Context}.
     *
     * @return true if network connection is available, false otherwise.
     *
     * @see BasicNetworkManager#isConnected()
     */
    public static boolean isNetworkAvailable(Context context) {
        // A connection check is forced first, and isConnected is read only after it.
        BasicNetworkManager.forceConnectionCheck(context);
        return BasicNetworkManager.isConnected();
    }

    /**
     * HTTP POST request.
     *
     * @param endpointURL the target server endpoint to POST to. Cannot be null or empty.
     * @param headers the headers to set. May be null for no headers.
     * @param requestData the request data. The POST entry is required.
     *
     * @return the server response data in String form.
     *
     * @throws HttpClientException on a variety of conditions including network connectivity failure.
     */
    public static String postRequest(String endpointURL, HttpHeaders headers, byte[] requestData)
            throws HttpClientException {

        // A null context skips the connectivity check, so only the background-thread check
        // applies.
        return postRequest(endpointURL, headers, requestData, null);
    }

    /**
     * HTTP POST request.
     *
     * @param endpointURL the target server endpoint to POST to. Cannot be null or empty.
     * @param headers the headers to set. May be null for no headers.
     * @param requestData the request data. The POST entry is required.
     * @param context if provided will be used to validate network connectivity, otherwise
     *                network is assumed to be available. May be null.
     *
     * @return the server response data in String form.
     *
     * @throws HttpClientException on a variety of conditions including network connectivity failure.
     */
    public static String postRequest(String endpointURL, HttpHeaders headers, byte[] requestData, Context context)
            throws HttpClientException{

        try
        {
            // This runs before any connection is opened. It throws on the UI thread, and also
            // throws when a context is given and no network is available.
            validateNetwork(context);
            HttpResponse response = getHttpResponse(HttpClient.RequestMethod.POST, endpointURL, headers, requestData);
            // Any status other than 200, including other 2xx codes, counts as failure; the status
            // code and message are kept in the exception.
            if (response.getHttpStatusCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpClientException("Failed to post request.", response.getHttpStatusCode(),
                        response.getHttpStatusMessage());
            }
            return response.getServerResponseAsString();
        }
        catch (Throwable throwable)
        {
            // An HttpClientException is rethrown unchanged so its status details survive. Anything
            // else, including runtime errors, is wrapped, so callers only ever see
            // HttpClientException.
            if (throwable instanceof HttpClientException) {
                throw (HttpClientException)throwable;
            }
            throw new HttpClientException("Post request failure.", throwable);
        }
    }

    /**
     * This method ensures that the network is available and performing a network access operation off UI thread of control
     * @param context may be null
     * @throws HttpClientException if called on the UI thread or the network is unavailable
     */
    private static void validateNetwork(Context context) throws HttpClientException {
        //ensure method is called off the UI thread of control
        try {
            // Blocking network I/O is refused on the UI thread before any connectivity or request
            // work starts.
            ThreadUtils.validateOffUIThreadOfControl();
        } catch (ThreadUtils.InvalidThreadException ite) {
            throw new HttpClientException("Must run on a background thread.", ite);
        }

        //ensure we have network before making calls to server
        if (context != null && !isNetworkAvailable(context)) {
            // There is no underlying exception to attach here. handleDisconnect checks the network
            // again before it throws.
            handleDisconnect(null, context);
        }
    }


    private static HttpResponse getHttpResponse(HttpClient.RequestMethod requestMethod, String endpointURL,
                                        HttpHeaders headers, byte[] requestData) throws HttpClientException {
        return getHttpResponse(requestMethod, endpointURL, headers, requestData,
                DEFAULT_CONNECTION_TIMEOUT_MILLISECONDS, DEFAULT_READ_TIMEOUT_MILLISECONDS);
    }

    private static HttpResponse getHttpResponse(HttpClient.RequestMethod requestMethod, String endpointURL, HttpHeaders headers,
                                                byte[] requestData, int connectionTimeoutMilliseconds, int readTimeoutMilliseconds)
            throws HttpClientException {
        HttpClient httpClient = connect(requestMethod, endpointURL,headers, requestData,
                connectionTimeoutMilliseconds, readTimeoutMilliseconds);

        HttpResponse response = null;

        try {
            // When this throws, response stays null, and closeConnection then only disconnects.
            response = httpClient.processResponse(true);
        } catch (HttpClientException ite) {
            throw new HttpClientException("Unable to parse HTTP response stream.",ite);
        }
        finally {
            // This runs on success and on failure, so the stream and the connection are always
            // released.
            closeConnection(httpClient, response);
        }
        return response;
    }

    private static HttpClient connect(HttpClient.RequestMethod requestMethod, String endpointURL, HttpHeaders headers,
                             byte[] requestData, int connectionTimeoutMilliseconds, int readTimeoutMilliseconds)
            throws HttpClientException {

        Logger.d(LOG_TAG, "Requesting: " + endpointURL);

        HttpClient httpClient = new HttpClient(requestMethod, endpointURL, headers, requestData);
        httpClient.setConnectionTimeoutMilliseconds(connectionTimeoutMilliseconds);
        httpClient.setReadTimeoutMilliseconds(readTimeoutMilliseconds);
        // A failure here propagates from connect() before getHttpResponse enters its try block, so
        // closeConnection is never reached for it.
        httpClient.connect();

        return httpClient;
    }

    /**
     * httpClient must be non-null. response may be null when parsing failed.
     */
    private static void closeConnection(HttpClient httpClient, HttpResponse response)  {
        // Close the network stream.
        if (response != null && response.getServerResponseStream() != null) {
            IOUtils.safeClose(response.getServerResponseStream());
        }
        // Disconnect the HTTP connection.
        httpClient.disconnect();
    }

    private static void handleDisconnect(Exception e, Context context) throws DisconnectedException {
        // The network is checked again, so no exception is thrown if connectivity returned since
        // the earlier check.
        if (!isNetworkAvailable(context)) {
            throw new DisconnectedException(DISCONNECT_ERROR, e);
        }
    }
}
