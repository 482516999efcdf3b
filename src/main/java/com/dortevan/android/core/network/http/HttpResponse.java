/*
 * Holds a response's status code, message, headers and body, where the body is either bytes
 * already read or an open stream. In stream mode the first string call drains and closes the
 * stream and keeps the bytes, after which getServerResponseBytes returns them; before that it
 * returns null. The stream getter and the string methods consume the same stream, so a caller uses
 * one or the other.
 */
package com.dortevan.android.core.network.http;

import com.dortevan.android.core.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public class HttpResponse {
    public static final String STREAM_PARSE_ERROR_MESSAGE = "Unable to parse HTTP response stream.";

    private InputStream serverResponseStream;
    private byte[] serverResponseBytes;
    private final int readBufferSize;
    private final String httpStatusMessage;
    private final int httpStatusCode;
    private final HttpHeaders responseHeaders;

    HttpResponse(byte[] serverResponseBytes, int httpStatusCode, String httpStatusMessage, HttpHeaders responseHeaders) {
        this.serverResponseBytes = serverResponseBytes;
        serverResponseStream = null;
        // No stream exists here, so the buffer size is never used.
        readBufferSize = 0;
        this.httpStatusMessage = httpStatusMessage;
        this.httpStatusCode = httpStatusCode;
        this.responseHeaders = responseHeaders;
    }

    /**
     * The bytes stay null until a string method reads the stream.
     */
    HttpResponse(InputStream stream, int readBufferSize, int httpStatusCode, String httpStatusMessage, HttpHeaders responseHeaders) {
        this.serverResponseStream = stream;
        this.readBufferSize = readBufferSize;
        this.httpStatusMessage = httpStatusMessage;
        this.httpStatusCode = httpStatusCode;
        this.responseHeaders = responseHeaders;
    }

    public InputStream getServerResponseStream() {
        return serverResponseStream;
    }

    public byte[] getServerResponseBytes() {
        return serverResponseBytes;
    }

    public String getServerResponseAsString() throws HttpClientException {
        String serverResponseAsString;
        try {
            // Every Java platform must support UTF-8, so the fallback to the platform default runs
            // only if forName throws UnsupportedCharsetException.
            serverResponseAsString = getServerResponseAsString(Charset.forName("UTF-8"));
        }
        catch (UnsupportedCharsetException e) {
            serverResponseAsString = getServerResponseAsString(null);
        }
        return serverResponseAsString;
    }

    public String getServerResponseAsString(Charset encoding) throws HttpClientException {
        if (serverResponseBytes == null) {
            try {
                // The stream is read only once; later calls reuse the stored bytes and can decode
                // them with another charset.
                serverResponseBytes = processServerResponse();
            } catch (IOException ioe) {
                throw new HttpClientException(STREAM_PARSE_ERROR_MESSAGE, ioe);
            }
        }

        // A null charset decodes with the platform default.
        return  (encoding != null) ? new String(serverResponseBytes, encoding) : new String(serverResponseBytes);
    }

    /**
     * @return The HTTP-provided status code.
     */
    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * @return The HTTP-provided status code as a message.
     */
    public String getHttpStatusMessage() {
        return httpStatusMessage;
    }

    /**
     * @return The HTTP response headers.
     */
    public HttpHeaders getResponseHeaders() {
        return responseHeaders;
    }

    private byte[] processServerResponse() throws IOException {
        try {
            // The stream is closed even when reading fails, and the field then still refers to
            // that closed stream.
            return IOUtils.readStream(serverResponseStream, readBufferSize);
        } finally {
            IOUtils.safeClose(serverResponseStream);
        }
    }
}
