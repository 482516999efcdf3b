package com.dortevan.android.core.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: copy, read, write and quiet closing.
 */
public abstract class IOUtils {

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private IOUtils() {}

    /**
     * Closes the given stream, ignoring null and any failure to close.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies everything left in the input to the output. Neither stream is closed.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        output.flush();
    }

    /**
     * Writes all the data to the output. The stream is not closed.
     */
    public static void writeStream(OutputStream output, byte[] data) throws IOException {
        output.write(data);
        output.flush();
    }

    /**
     * Reads the input to its end, bufferSize bytes at a time (a default size when not positive).
     * The stream is not closed.
     */
    public static byte[] readStream(InputStream input, int bufferSize) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }
}
