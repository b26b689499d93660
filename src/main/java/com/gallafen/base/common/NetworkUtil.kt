package com.gallafen.base.common

import android.content.Context

/**
 * Both methods are one check: NetworkUtils.isNetworkConnected, with the context passed on as
 * given, null included.
 */
object NetworkUtil {
    @JvmStatic
    fun isAvailable(context: Context?): Boolean = NetworkUtils.isNetworkConnected(context)

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = NetworkUtils.isNetworkConnected(context)
}
