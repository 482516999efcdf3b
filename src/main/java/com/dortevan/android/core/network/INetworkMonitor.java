package com.dortevan.android.core.network;

import android.net.NetworkInfo;

/**
 * A monitor that {@link NetworkMonitorService} creates from its manifest meta-data and tells of
 * every connectivity change.
 */
public interface INetworkMonitor {

    /**
     * @param activeNetwork the active network, or null when there is none
     * @param allNetworks   every network the device knows of
     */
    void onNetworkChange(NetworkInfo activeNetwork, NetworkInfo[] allNetworks);
}
