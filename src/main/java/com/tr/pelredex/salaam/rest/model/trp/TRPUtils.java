/*
 * Builds the Device record for this install from the platform's ANDROID_ID setting, a fixed
 * platform tag, a caller-supplied token and the current user id.
 */
package com.tr.pelredex.salaam.rest.model.trp;

import android.content.Context;
import android.provider.Settings;

import com.tr.pelredex.salaam.login.CustomerManager;

public final class TRPUtils {
    private static final String TAG = TRPUtils.class.getSimpleName();

    private static final String TYPE_ANDROID = "ANDROID";

    /**
     * The token is stored as given, and userId is read from CustomerManager at call time, so
     * calling again after a user change yields a different userId.
     */
    public static Device generateDevice(Context context, String token) {
        Device device = new Device();

        device.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        device.type = TYPE_ANDROID;
        device.token = token;
        device.userId = CustomerManager.getUserId();

        return device;
    }
}
