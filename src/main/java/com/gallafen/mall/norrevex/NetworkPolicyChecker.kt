/*
 * Reports whether the current connection meets a network policy: ANY always passes, while any
 * other policy passes only when an active network exists and is Wi-Fi, failing when the
 * connectivity service is unavailable.
 */
package com.gallafen.mall.norrevex

import android.content.Context
import android.net.ConnectivityManager
import com.gallafen.mall.norrevex.api.NorreVexNetworkPolicy

internal class NetworkPolicyChecker(private val context: Context) {
    fun isPolicySatisfied(policy: NorreVexNetworkPolicy): Boolean {
        if (policy == NorreVexNetworkPolicy.ANY) return true
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val activeNetwork = manager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.type == ConnectivityManager.TYPE_WIFI
    }
}
