/*
 * Reports whether a connection exists and sorts the active network into "mobile", "wifi",
 * "unknown" or a Chinese no-network string. From API 23 it reads transport capabilities of the
 * active network; older devices query NetworkInfo per connection type.
 */
package com.gallafen.base.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.content.ContextCompat

object NetworkUtils {

    @Deprecated("请使用NetworkObserver")
    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        // A null context or a missing connectivity service gives false instead of throwing.
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    @JvmStatic
    fun getNetworkType(context: Context?): String {
        // A null context and a denied ACCESS_NETWORK_STATE permission both give "unknown", while a
        // permitted check that finds nothing falls through to the no-network string.
        context ?: return "unknown"
        return if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activeNetwork = connectivityManager.activeNetwork
                // With no active network or no capabilities the branch ends without returning, so
                // the result is the no-network string.
                if (activeNetwork != null) {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                    if (networkCapabilities != null) {
                        // Cellular is checked first, so a network with both cellular and Wi-Fi
                        // transports counts as "mobile"; one with neither, such as Ethernet, is
                        // "unknown".
                        return when {
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                            else -> "unknown"
                        }
                    }
                }
            } else {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                if (activeNetworkInfo == null) {
                    //do nothing
                } else {
                    //先判断wifi是否可用，再判断移动网络
                    val wiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    // Wi-Fi availability wins before the active network's own type is looked at,
                    // so this reports an available network rather than strictly the active one.
                    if (wiFiNetworkInfo != null && wiFiNetworkInfo.isAvailable) {
                        return "wifi"
                    } else {
                        val mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                        if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable) {
                            return "mobile"
                        } else if (activeNetworkInfo.isConnectedOrConnecting || activeNetworkInfo.isRoaming) {
                            // Only the Wi-Fi and mobile types return here; any other type, or a
                            // network neither connecting nor roaming, drops to the no-network
                            // result.
                            when (activeNetworkInfo.type) {
                                ConnectivityManager.TYPE_WIFI -> return "wifi"
                                ConnectivityManager.TYPE_MOBILE -> return "mobile"
                            }
                        }
                    }
                }
            }
            "无网络"
        } else {
            "unknown"
        }
    }

}
