/*
 * Builds ContextUpdatesProvider instances that, on each generate() call, read one live device
 * state (Wi-Fi connection or Bluetooth enabled) and wrap it as a single-entry PLATFORM Context.
 * The providers keep no state of their own. The Wi-Fi one holds the Application it was given and
 * queries it anew each time. Both report false when a query fails.
 */
package com.dortevan.traac.catalog.android;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.ContextType;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.trackers.ContextUpdatesProvider;

import java.util.Collections;

public class ContextUpdatesProvidersAndroid {

    private ContextUpdatesProvidersAndroid() {
    }

    /**
     * The Application is captured by the anonymous provider, so the Wi-Fi check runs against it on
     * every generate() rather than once when the provider is created.
     */
    public static ContextUpdatesProvider wifi(final Application context) {
        return new ContextUpdatesProvider() {
            @Override
            public Context generate() {
                return Context
                        .builder(ContextType.PLATFORM)
                        .metadata(
                                Collections.singletonList(PiiKeyValue.builder().key("wifi")
                                        .value(getWifi(context)).build()))
                        .build();
            }
        };
    }

    /**
     * True only when the network-state permission is granted, an active network exists, its type
     * is Wi-Fi and it is connected. A missing permission, no active network, or any Throwable from
     * the system calls yields false.
     */
    private static boolean getWifi(android.content.Context context) {
        boolean ret = false;

        try {
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
                final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                //noinspection MissingPermission
                final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                    return true;
                }
            }
        } catch (Throwable t) {
            ret = false;
        }
        return ret;
    }

    public static ContextUpdatesProvider bluetooth() {
        return new ContextUpdatesProvider() {
            @Override
            public Context generate() {
                return Context
                        .builder(ContextType.PLATFORM)
                        .metadata(
                                Collections.singletonList(PiiKeyValue.builder().key("bluetooth_enabled")
                                        .value(getBluetooth()).build()))
                        .build();
            }
        };
    }

    /**
     * False when the device has no default adapter (getDefaultAdapter returns null) or when any
     * Throwable is raised while asking it.
     */
    private static Boolean getBluetooth() {
        boolean isBluetoothEnabled = false;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (bluetoothAdapter != null) {
                isBluetoothEnabled = bluetoothAdapter.isEnabled();
            }
        } catch (Throwable e) {
            // Can get a null/noSuchMethod exception etc... problem ignored.
        }
        return isBluetoothEnabled;
    }


}
