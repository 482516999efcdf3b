package com.dortevan.android.core.util;

import android.os.Build;

/**
 * Collection of helper methods for controlling and determining the current device's API version
 * and whether to use features introduced in various releases.
 */
public abstract class AndroidVersion {
    /**
     * Return the current API version.
     *
     * @return integer API version
     */
    public static int currentVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Inclusive bound; isAtOrAbove(n) and isBelow(n) are exact complements.
     */
    public static boolean isAtOrAbove(int versionToCheck) {
        return currentVersion() >= versionToCheck;
    }

    public static boolean isBelow(int versionToCheck) {
        return currentVersion() < versionToCheck;
    }

    /**
     * Returns true is the version used is higher or equal than Honeycomb.
     *
     * @return true is the version used is higher or equal than Honeycomb.
     */
    public static boolean isHoneycombAndUp() {
        int version = currentVersion();
        // HONEYCOMB is API level 11; this and isBeforeHoneycomb are complements.
        return (version >= Build.VERSION_CODES.HONEYCOMB);
    }

    /** @return true if we are using a release earlier than Honeycomb */
    public static boolean isBeforeHoneycomb() {
        int version = currentVersion();
        return (version < Build.VERSION_CODES.HONEYCOMB);
    }

    /** @return true if we are using a release earlier than Marshmallow */
    public static boolean isBeforeMarshmallow() {
        // M is API level 23; this and isMarshmallowAndUp are complements.
        return AndroidVersion.currentVersion() < Build.VERSION_CODES.M;
    }

    /** @return true if we are using Marshmallow or a later release */
    public static boolean isMarshmallowAndUp() {
        return AndroidVersion.currentVersion() >= Build.VERSION_CODES.M;
    }
}
