/*
 * Reports whether a network is active and what kind it is, using the application context from
 * EnvironmentSettings and ConnectivityManager.activeNetworkInfo; when no application is set, it
 * returns false and "unknown" without querying.
 */
package com.r2.diablo.sdk.passport.account.member.utils

import android.content.Context
import android.net.ConnectivityManager
import app.EnvironmentSettings

/**
 * 获取网络类型
 * @return first 是否有网络
 * second 网络类型 wifi/mobile_network/unknown
 */
fun getNetworkType(): Pair<Boolean, String> {
    var isInternetAvailable = false
    var connectionType = "unknown"

    val context = EnvironmentSettings.getInstance().application ?: return false to "unknown"
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo

    // A network that is still connecting counts as available.
    if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
        isInternetAvailable = true
    }
    // Null network info, or any type other than wifi or mobile, keeps "unknown", even when the
    // first value is true.
    when (activeNetworkInfo?.type) {
        ConnectivityManager.TYPE_WIFI -> {
            connectionType = "wifi"
        }

        ConnectivityManager.TYPE_MOBILE -> {
            connectionType = "mobile_network"
        }
    }

    return isInternetAvailable to connectionType
}
