package com.dortevan.android.core.util;

/**
 * Range helpers.
 */
public abstract class RangeUtils {

    private RangeUtils() {}

    /**
     * Snaps a value into the range min..max (both included).
     */
    public static int snapToRange(int min, int value, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
