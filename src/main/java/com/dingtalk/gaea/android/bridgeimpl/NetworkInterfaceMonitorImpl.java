/*
 * Keeps a request open with the Android ConnectivityManager for a cellular network that has
 * internet capability, and re-issues it whenever a connectivity-change broadcast arrives. start()
 * makes the first request through bindCellularNetworkInner and registers the broadcast receiver;
 * stop() releases the request and unregisters the receiver. The NetworkCallback is held in a
 * static field shared by every instance, while the networkRequested flag belongs to each instance
 * and decides which calls go through.
 */
package com.dingtalk.gaea.android.bridgeimpl;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dingtalk.gaea.android.bridge.NetworkInterfaceMonitor;
import com.dingtalk.gaea.android.bridge.base.AndroidUtils;
import com.dingtalk.gaea.android.bridge.base.NetworkInformationMonitor;

public class NetworkInterfaceMonitorImpl implements NetworkInterfaceMonitor {

    private static final String LOG_TAG = "gaea.bridge.monitor";

    /**
     * Receives the cellular Network when one becomes available, and null when it is lost or none
     * can be provided.
     */
    public interface OnCellularNetworkCallback {
        void onCellularNetworkChanged(Network network);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void bindCellularNetwork(final Context context, final OnCellularNetworkCallback callback) {
        if (context == null) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.e(LOG_TAG, "bindCellularNetwork get ConnectivityManager failed");
            return;
        }
        NetworkRequest.Builder req = new NetworkRequest.Builder();
        req.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        req.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        try {
            // The callback argument is captured only when this shared NetworkCallback is created;
            // later calls reuse that object until unbindCellularNetwork clears the field.
            if (networkCallback == null) {
                networkCallback = new NetworkInformationMonitor(connectivityManager) {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        try {
                            super.onAvailable(network);

                            if (callback != null) {
                                callback.onCellularNetworkChanged(network);
                            }
                        } catch (Throwable e) {
                            Log.e(LOG_TAG, "Network available e=" + e);
                        }
                    }

                    @Override
                    public void onLost(@NonNull Network network) {
                        try {
                            super.onLost(network);

                            if (callback != null) {
                                callback.onCellularNetworkChanged(null);
                            }
                        } catch (Throwable e) {
                            Log.e(LOG_TAG, "Network lost e=" + e);

                        }
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();

                        if (callback != null) {
                            callback.onCellularNetworkChanged(null);
                        }
                    }
                };
            } else {
                try {
                    // Unregistering a callback that was never registered throws
                    // IllegalArgumentException; that case is logged and the request below still
                    // runs.
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (IllegalArgumentException notRegistered) {
                    Log.i(LOG_TAG, "bindCellularNetwork callback was not registered");
                }
            }
            // Runs on every call, releasing an existing registration first; any exception is
            // only logged.
            connectivityManager.requestNetwork(req.build(), networkCallback);
            Log.i(LOG_TAG, "bindCellularNetwork requestNetwork");
        } catch (Exception exp) {
            Log.e(LOG_TAG, "bindCellularNetwork failed", exp);
        }
    }

    /**
     * Each CONNECTIVITY_CHANGE broadcast calls bindCellularNetworkInner with reconnect set to
     * true, which re-requests only if this instance already holds a request.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bindCellularNetworkInner(context, true);
        }
    };

    private static ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Per-instance flag telling whether this monitor has made a cellular request that stop()
     * should release.
     */
    private boolean networkRequested = false;

    private void bindCellularNetworkInner(final Context context, boolean reconnect) {
        // Proceeds only when reconnect equals networkRequested. Example: on the first start the
        // flag is false and reconnect is false, so it requests and sets the flag to true; a second
        // start is skipped; a later broadcast (reconnect true) re-requests.
        if ((reconnect && !networkRequested) || (!reconnect && networkRequested)) {
            return;
        } else {
            // The null callback takes effect only if this call is the one that creates the shared
            // NetworkCallback.
            bindCellularNetwork(context, null);
            networkRequested = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void unbindCellularNetwork(final Context context) {
        if (context == null) {
            return;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no stored callback there is nothing to unregister, so a repeated unbind does
            // nothing.
            if (connectivityManager == null || networkCallback == null) {
                return;
            }
            connectivityManager.unregisterNetworkCallback(networkCallback);
            // Clearing the field lets the next bindCellularNetwork build a new callback that
            // captures its own listener.
            networkCallback = null;
        } catch (Exception exp) {
            Log.e(LOG_TAG, "unbindCellularNetwork failed", exp);
        }
    }

    private void unbindCellularNetworkInner(final Context context) {
        // Releases only a request that this instance made; otherwise the shared callback is left
        // alone.
        if (!networkRequested) {
            return;
        } else {
            unbindCellularNetwork(context);
            networkRequested = false;
        }
    }


    @Override
    public void start() {
        // Does nothing when AndroidUtils has no context yet, so neither the request nor the
        // receiver is set up.
        final Context context = AndroidUtils.getContext();
        if (context != null) {
            //for cellular network
            bindCellularNetworkInner(context, false);
            try {
                // A failed registration is only logged, and the cellular request made above stays
                // in place.
                IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(networkChangeReceiver, filter);
            } catch (Exception e) {
                Log.i(LOG_TAG, "register for network change exp");
            }
        }
    }

    @Override
    public void stop() {
        final Context context = AndroidUtils.getContext();
        if (context != null) {
            //for cellular network
            unbindCellularNetworkInner(context);
            try {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException, which is caught and logged here.
                context.unregisterReceiver(networkChangeReceiver);
            } catch (Exception e) {
                Log.i(LOG_TAG, "unregister for network change exp");
            }
        }
    }
}
