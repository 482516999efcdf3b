package com.dortevan.android.core.util;

import android.support.v4.util.AtomicFile;

import com.dortevan.android.core.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Utility used to perform atomic file updates. */
public abstract class AtomicFileUtils {
    private static final String LOG_TAG = "AtomicFileUtils";

    /**
     * Saves data to a file atomically.
     * It closes the input stream when the operation completes.
     * On any failure treats the file as invalid, deletes it and throws an exception.
     * @param file The file to save the data to.
     * @param fileData An input stream of the file data.
     * @throws java.io.IOException Thrown if the data could not be copied to the file.
     */
    public static void saveFile(File file, InputStream fileData) throws IOException {
        // AtomicFile writes to a separate file and only replaces the target on finishWrite.
        // failWrite discards the partial write, so the target never holds half-written data.
        final AtomicFile atomicFile = new AtomicFile(file);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = atomicFile.startWrite();
            IOUtils.copyStream(fileData, fileOutputStream);
            // The write is committed only after the whole stream has been copied.
            atomicFile.finishWrite(fileOutputStream);
        } catch (IOException ioe) {
            atomicFile.failWrite(fileOutputStream);
            // The original IOException is rethrown after the partial write is discarded.
            throw ioe;
        } finally {
            IOUtils.safeClose(fileOutputStream);
            // The input stream is closed on every path, success or failure, so callers must not
            // reuse it.
            IOUtils.safeClose(fileData);
        }
    }

    /**
     * Saves data to a file atomically.
     * On any failure treats the file as invalid, deletes it and throws an exception.
     * @param file The file to save the data to.
     * @param fileData An byte array with the file data.
     * @throws java.io.IOException Thrown if the data could not be copied to the file.
     */
    public static void saveFile(File file, byte[] fileData) throws IOException {
        final AtomicFile atomicFile = new AtomicFile(file);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = atomicFile.startWrite();
            IOUtils.writeStream(fileOutputStream, fileData);
            atomicFile.finishWrite(fileOutputStream);
        } catch (IOException ioe) {
            // Unlike the stream overload, this one logs the failure before discarding the write
            // and rethrowing.
            Logger.e(LOG_TAG, "Failed to save file.", ioe);
            atomicFile.failWrite(fileOutputStream);
            throw ioe;
        } finally {
            // Only the output stream needs closing here; the byte array is left untouched.
            IOUtils.safeClose(fileOutputStream);
        }
    }

    /**
     * Saves data to a file atomically.
     * It closes the input stream when the operation completes.
     * On any failure it treats the file as invalid, deletes it and throws an exception.
     * @param filePath The path of the file where to save the data.
     * @param fileData An input stream of the file data.
     * @throws java.io.IOException Thrown if the data could not be copied to the file.
     */
    public static void saveFile(String filePath, InputStream fileData) throws IOException {
        saveFile(new File(filePath), fileData);
    }

    /**
     * Saves data to a file atomically.
     * On any failure it treats the file as invalid, deletes it and throws an exception.
     * @param filePath The path of the file where to save the data.
     * @param fileData An array of bytes with the file data.
     * @throws java.io.IOException Thrown if the data could not be copied to the file.
     */
    public static void saveFile(String filePath, byte[] fileData) throws IOException {
        saveFile(new File(filePath), fileData);
    }
}
