/*
 * On each connectivity broadcast that finds a connected network, re-requests IPs for every host
 * the cache lists as unavailable, through the HttpDnsClient that registered this receiver.
 */
package com.brivovia.base.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivovia.base.httpdns.cache.DomainCache;
import com.brivovia.base.httpdns.error.ErrorCode;

import util.Logger;

import java.util.List;

/**
 * 监听网络变化的广播接收器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final static String TAG = NetworkChangeReceiver.class.getSimpleName();
    private HttpDnsClient manager;

    public NetworkChangeReceiver(HttpDnsClient manager) {
        this.manager = manager;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // This local variable shadows the field, so the client is reached through this.manager
        // below.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Nothing is requested while disconnected; the next broadcast that finds a connection
        // triggers the request.
        if (networkInfo != null && networkInfo.isConnected()) {
            Logger.debug(TAG, "network Change.");
            try {
                List<String> domains = DomainCache.getInstance().getUnavailableHosts();
                String[] domainTemp = new String[0];
                // Sent asynchronously. Any exception here, including one from the cache call, is
                // logged as HDNS_401 so onReceive does not throw.
                this.manager.requestDomains(domains.toArray(domainTemp), true);
            } catch (Exception e) {
                Logger.error(TAG, "HDNS Error: %s", ErrorCode.HDNS_401);
            }
        } else {
            Logger.debug(TAG, "no network.");
        }

    }
}
