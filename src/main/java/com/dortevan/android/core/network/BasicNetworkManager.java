package com.dortevan.android.core.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Monitors the network connection state.
 */
public class BasicNetworkManager implements INetworkMonitor {

  protected static final int NO_ACTIVE_NETWORK = -1;

  /**
   * Static, so the instance callback onNetworkChange and all static queries share one active
   * network; null means no active network and reads as disconnected.
   */
  protected static NetworkInfo sActiveNetwork = null;

  /**
   * Last state sent to listeners. It starts false, so a first check that finds no connection
   * notifies nobody.
   */
  private static boolean sIsConnected = false;
  private static boolean sUseWifiOnly = false;

  private static final ArrayList<WeakReference<OnConnectivityChangedListener>> sConnectivityListeners =
    new ArrayList<WeakReference<OnConnectivityChangedListener>>();

  /**
   * Registers a listener. Listeners are stored (and maintained) in weak references.
   * 
   * @param listener<OnConnectivityChangedListener>
   * @param notifyImmediate Set to {@code true} in order to receive an immediate notification on this listener
   */
  public static synchronized void addOnConnectivityListener(final OnConnectivityChangedListener listener, boolean notifyImmediate) {
    boolean add = true;

    // Walks backwards so removing cleared references does not skip the next element. Duplicates
    // are matched with equals here, while removeOnConnectivityListener matches by identity.
    for (int i = sConnectivityListeners.size() - 1; i >= 0; i--) {
      final WeakReference<OnConnectivityChangedListener> reference = sConnectivityListeners.get(i);

      if (reference.get() == null) {
        sConnectivityListeners.remove(i);
      } else if (reference.get().equals(listener)) {
        add = false;
      }
    }

    if (add) {
      // Only a weak reference is held. A listener that nothing else references, such as an
      // anonymous instance, can be collected and then silently stops receiving calls.
      sConnectivityListeners.add(new WeakReference<OnConnectivityChangedListener>(listener));
    }

    if (notifyImmediate) {
      listener.onConnectivityChanged(BasicNetworkManager.isConnected());
    }
  }

  /**
   * Unregister an OnConnectivityChangedListener.
   * 
   * @param listener<OnConnectivityChangedListener>
   */
  public static synchronized void removeOnConnectivityListener(final OnConnectivityChangedListener listener) {
    for (int i = sConnectivityListeners.size() - 1; i >= 0; i--) {
      final WeakReference<OnConnectivityChangedListener> reference = sConnectivityListeners.get(i);

      if (reference.get() == null || reference.get() == listener) {
        sConnectivityListeners.remove(i);
      }
    }
  }

  /** @return {@code true} if the device is connected to the network, {@code false} otherwise. */
  @SuppressLint("InlinedApi")
  public static boolean isConnected() {
    // With the wifi-only flag set, a connected mobile network counts as disconnected.
    return sActiveNetwork != null && sActiveNetwork.isConnected() && (!sUseWifiOnly || sActiveNetwork.getType() == ConnectivityManager.TYPE_WIFI);
  }

  /** @return {@code true} if the device is connected to the network over wifi, {@code false} otherwise. */
  public static boolean isConnectedToWifi() {
    return sActiveNetwork != null && sActiveNetwork.isConnected() && sActiveNetwork.getType() == ConnectivityManager.TYPE_WIFI;
  }

  /** @return {@code true} if only WIFI can be used */
  public static boolean useWifiOnly() {
    return sUseWifiOnly;
  }

  /**
   * Set to {@code true} if you want to receive connect notifications only when connected via WIFI.
   * 
   * @param useWifiOnly {@code true} set the flag, {@code false} otherwise
   */
  public static void setUseWifiOnly(final boolean useWifiOnly) {
    if (sUseWifiOnly != useWifiOnly) {
      sUseWifiOnly = useWifiOnly;

      updateStatus(isConnected());
    }
  }

  /**
   * Takes a "one time" snap shot of the current connection and notifies any
   * {@code OnConnectivityChangedListener}s of the state of the active connection
   * 
   * @param context<Context>
   */
  public static synchronized void forceConnectionCheck(final Context context) {
    forceConnectionCheck(context, true);
  }

  /**
   * Takes a "one time" snap shot of the current connection and notifies any
   * {@code OnConnectivityChangedListener}s of the state of the active connection
   *
   * @param context<Context>
   * @param notify Set to {@code true} to notify listeners, {@code false} otherwise
   */
  public static synchronized void forceConnectionCheck(final Context context, boolean notify) {
    final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    sActiveNetwork = cm.getActiveNetworkInfo();
    // With notify false, sIsConnected is left as it was, so the next updateStatus compares against
    // that older value.
    if (notify) {
      updateStatus(isConnected());
    }
  }

  /**
   * Internal method to perform notification of registered listeners
   * 
   * @param isConnected<boolean> {@code true} if there is a connection that meets the network usage requirements
   */
  private static synchronized void updateStatus(final boolean isConnected) {
    // Listeners hear only transitions. Reporting the current state again calls no one.
    if (sIsConnected != isConnected) {
      sIsConnected = isConnected;

      for (int i = sConnectivityListeners.size() - 1; i >= 0; i--) {
        final WeakReference<OnConnectivityChangedListener> reference = sConnectivityListeners.get(i);

        if (reference == null || reference.get() == null) {
          sConnectivityListeners.remove(i);
        } else {
          reference.get().onConnectivityChanged(isConnected);
        }
      }
    }
  }

  @Override
  public void onNetworkChange(final NetworkInfo activeNetwork, final NetworkInfo[] allNetworks) {
    // Writes the shared static state, so any instance the monitor service creates updates what
    // every caller sees.
    sActiveNetwork = activeNetwork;

    updateStatus(BasicNetworkManager.isConnected());
  }

  /**
   * Implement this interface to receive connectivity changed notifications.
   */
  public interface OnConnectivityChangedListener {
    /**
     * Notifies listeners of the current network connectivity status.
     * 
     * @param isConnected {@code true} if the active network is connected
     */
    void onConnectivityChanged(boolean isConnected);
  }
}
