/*
 * Builds a list of INetworkMonitor objects from the class names listed as keys in this service's
 * own manifest metadata, then forwards connectivity broadcasts to them. onCreate instantiates the
 * monitors. The first onStartCommand registers the broadcast receiver and pushes the current state
 * at once. onDestroy clears the running flag and unregisters the receiver. Each metadata key's
 * boolean value decides whether a monitor that fails to load stops the process or is only logged.
 */
package com.dortevan.android.core.network;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.dortevan.android.core.logger.Logger;

import java.util.ArrayList;
import java.util.Set;

public class NetworkMonitorService extends Service {

    private static final String TAG = "NetworkMonitorService";

    /**
     * Static, so the receiver is registered only on the first onStartCommand; onDestroy resets it
     * so a later instance registers again.
     */
    private static boolean sIsRunning = false;

    private ConnectivityManager mConnectivityManager;

    /**
     * Filled once in onCreate and read on every connectivity broadcast.
     */
    private final ArrayList<INetworkMonitor> mMonitors;

    private final BroadcastReceiver mNetworkChangeReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    handleNetworkChange();
                }
            };

    public NetworkMonitorService() {
        mMonitors = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        Logger.d(TAG, "creating...");

        super.onCreate();

        mConnectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        instantiateMonitors();
    }

    /** Instantiate the monitors configured in the service's metadata. */
    @SuppressWarnings({ "unchecked", "boxing" })
    private void instantiateMonitors() {

        // Starts as true, so a failure before any key is read, such as a missing metadata bundle,
        // is handled as mandatory and ends the process.
        boolean crashOnError = true;
        String className = "";

        try {
            final ComponentName service = new ComponentName(this, getClass());
            final Bundle metaData =
                    getPackageManager()
                            .getServiceInfo(service, PackageManager.GET_META_DATA).metaData;

            final Set<String> keys = metaData.keySet();

            if (keys != null) {
                for (final String key : keys) {
                    className = key;
                    // A missing or non-boolean value falls back to true, making that monitor
                    // mandatory.
                    crashOnError = metaData.getBoolean(key, true);

                    // An optional monitor that fails is skipped. A mandatory one that fails ends
                    // the loop.
                    try {
                        final Class<INetworkMonitor> monitorClass =
                                (Class<INetworkMonitor>) Class.forName(key);
                        // The class needs an accessible no-argument constructor, otherwise
                        // newInstance throws.
                        mMonitors.add(monitorClass.newInstance());
                    } catch (final Throwable t) {
                        if (crashOnError) {
                            // Rethrown so the outer catch logs it and exits. That also stops any
                            // remaining keys from being processed.
                            throw new RuntimeException(t);
                        }
                        Logger.w(
                                "Optional monitor " + className + " cannot be instantiated.",
                                t);
                    }
                }
            }

        } catch (final Throwable t) {
            if (crashOnError) {
                Logger.e(
                        "Killing Application: mandatory monitor " + className + " cannot not be instantiated.",
                        t);

                System.exit(0);
            } else {
                Logger.w(
                        "Optional monitor " + className + " cannot not be instantiated.",
                        t);
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "destroying...");

        super.onDestroy();

        sIsRunning = false;

        unregisterReceiver(mNetworkChangeReceiver);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (!sIsRunning) {
            // only subscribe for network change events when we start up.
            sIsRunning = true;

            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkChangeReceiver, intentFilter);

            // also call on start up so the monitors get the current status.
            handleNetworkChange();
        }

        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    private void handleNetworkChange() {
        for (final INetworkMonitor monitor : mMonitors) {
            // Both lists are queried again for each monitor, so every monitor gets the state as it
            // is at its own call.
            final NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
            final NetworkInfo[] allNetworks = mConnectivityManager.getAllNetworkInfo();
            monitor.onNetworkChange(activeNetwork, allNetworks);
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
