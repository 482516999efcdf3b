package com.dortevan.android.core.util;

import java.io.File;

/**
 * Path and file helpers.
 */
public abstract class FileUtils {

    private FileUtils() {}

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Joins a segment onto a path with exactly one separator between them, for example "a" and
     * "b/c" give "a/b/c". An empty path gives the segment with a leading separator ("/b").
     */
    public static String appendSegment(String path, String segment) {
        String base = path.endsWith(File.separator) ? path.substring(0, path.length() - 1) : path;
        String tail = segment.startsWith(File.separator) ? segment.substring(1) : segment;
        return base + File.separator + tail;
    }

    /**
     * Gets the part of a path after its last separator, for example "page.html" for
     * "html/page.html".
     */
    public static String getLastSegment(String path) {
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }
}
