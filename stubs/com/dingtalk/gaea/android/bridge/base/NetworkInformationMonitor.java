// Stand-in for the DingTalk Gaea/Bifrost native bridge SDK, which no registry serves: only the members the app calls.
package com.dingtalk.gaea.android.bridge.base;

import android.net.ConnectivityManager;

/** The network callback that the bridge implementations extend for the connectivity service. */
public abstract class NetworkInformationMonitor extends ConnectivityManager.NetworkCallback {
    protected final ConnectivityManager connectivityManager;

    protected NetworkInformationMonitor(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }
}
