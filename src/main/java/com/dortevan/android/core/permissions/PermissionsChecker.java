/*
 * Static checks of whether a Context holds Android runtime permissions. The all-permissions check
 * loops over the single-permission check, and both report granted on versions before Marshmallow.
 */
package com.dortevan.android.core.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.dortevan.android.core.util.AndroidVersion;

public abstract class PermissionsChecker {

    public static boolean areAllPermissionsGranted(@NonNull final Context context,
                                                   @NonNull String[] permissions) {
        // Starts as true, so an empty array or a pre-Marshmallow device returns true without any
        // checkSelfPermission call.
        boolean granted = true;
        if (AndroidVersion.isMarshmallowAndUp() && permissions.length > 0) {
            for (String permission : permissions) {
                if (!isPermissionGranted(context, permission)) {
                    granted = false;
                    // Stops at the first denied permission: for {A, B, C} with B denied, C is
                    // never checked.
                    break;
                }
            }
        }
        return granted;
    }

    public static boolean isPermissionGranted(@NonNull final Context context,
                                              @NonNull String permission) {
        /*
         * Versions before Marshmallow have no runtime permissions, and
         * "Context.checkSelfPermission" is available only in Marshmallow and up.
         */
        return AndroidVersion.isBeforeMarshmallow() || context.checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
