// Stand-in for the APM page terminator (com.taobao.monitor.terminator): whether the active network is weak (no network, or under
// 1 Mbit/s downstream as the system estimates it).
package com.taobao.monitor.terminator.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.taobao.tao.Globals;

public class NetworkStatus {
    private static final NetworkStatus INSTANCE = new NetworkStatus();

    public static NetworkStatus instance() {
        return INSTANCE;
    }

    public boolean isWeakNet() {
        Context context = Globals.getApplication();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return true;
        }
        int kbps = capabilities.getLinkDownstreamBandwidthKbps();
        return kbps > 0 && kbps < 1000;
    }
}
