/*
 * Chooses which observer to use. A RealNetworkObserver bound to the listener is returned only when
 * a ConnectivityManager exists and ACCESS_NETWORK_STATE is granted; otherwise a
 * DefaultOnlineStatus is returned.
 */
package com.gallafen.base.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import AppLog.Logger3

/**
 * 创建网络状态监听器
 */
fun createNetworkObserver(context: Context, listener: NetworkObserver.NetworkListener): NetworkObserver {
    val connectivityManager = ContextCompat.getSystemService(
        context,
        ConnectivityManager::class.java
    )
    if (connectivityManager != null) {
        val hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            // If the observer constructor throws, the error is logged and the fallback is returned
            // instead of propagating.
            return try {
                RealNetworkObserver(connectivityManager, listener)
            } catch (e: Exception) {
                Logger3.error("NetworkObserver Failed to register network observer.", e)
                DefaultOnlineStatus()
            }
        }
    }
    // Reached when the service is missing or the permission is denied.
    Logger3.info("NetworkObserver Unable to register network observer.")
    return DefaultOnlineStatus()
}
