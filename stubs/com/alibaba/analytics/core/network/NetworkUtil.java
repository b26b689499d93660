// Stand-in for the UT network helper: network type from the system ConnectivityManager.
package com.alibaba.analytics.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.analytics.core.Variables;

public class NetworkUtil {
    private static NetworkInfo info(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** "Wi-Fi", "2G/3G/4G" style names: "Wi-Fi", "Mobile" or "Unknown". */
    public static String getNetworkType() {
        NetworkInfo ni = info(Variables.getInstance().getContext());
        if (ni == null || !ni.isConnected()) {
            return "Unknown";
        }
        return ni.getType() == ConnectivityManager.TYPE_WIFI ? "Wi-Fi" : "Mobile";
    }

    public static boolean isWifi(Context context) {
        NetworkInfo ni = info(context);
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
