/*
 * Tracks whether any network offers internet access and pushes the overall online state to a
 * listener. The constructor registers a callback for internet-capable networks. Each available or
 * lost event recomputes the state across all networks and delivers it on the main dispatcher.
 * Events stop only once shutdown unregisters the callback.
 */
package com.gallafen.base.common

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RealNetworkObserver(private val connectivityManager: ConnectivityManager, private val listener: NetworkObserver.NetworkListener) : NetworkObserver {

    /**
     * A network counts as online only if its capabilities can be read and include INTERNET; null
     * capabilities count as offline.
     */
    private fun isNetworkOnline(network: Network): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            notifyConnectivityChange(network, true)
        }

        override fun onLost(network: Network) {
            notifyConnectivityChange(network, false)
        }
    }

    init {
        connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                callback
        )
    }

    /**
     * Queries every current network on each call instead of keeping state from callback events.
     */
    override fun isOnline() = connectivityManager.allNetworks.any {
        isNetworkOnline(it)
    }

    private fun notifyConnectivityChange(network: Network, online: Boolean) {
        // The changed network uses the reported state, all others are queried
        val overallOnline = connectivityManager.allNetworks.any {
            if (it == network) {
                online
            } else {
                isNetworkOnline(it)
            }
        }

        // Each change launches its own coroutine, so the listener runs on the main thread after
        // this method has returned.
        GlobalScope.launch(Dispatchers.Main) {
            listener.onStateChanged(overallOnline)
        }
    }

    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
