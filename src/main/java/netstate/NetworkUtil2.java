/*
 * Maps the active network to a NetworkState: non-mobile types count as WIFI, and mobile subtypes
 * are bucketed into 4G, 2G, 2G-WAP or 3G.
 */
package netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.r2.diablo.arch.component.networkbase.core.NetworkState;

/**
 * Reads the device's current network from ConnectivityManager.
 */
public final class NetworkUtil2 {

    private NetworkUtil2() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkState(context) != NetworkState.UNAVAILABLE;
    }

    /** UNAVAILABLE when there is no context, no active network, or the look-up fails. */
    public static NetworkState getNetworkState(Context context) {
        if (context == null) {
            return NetworkState.UNAVAILABLE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnectedOrConnecting()) {
                return NetworkState.UNAVAILABLE;
            }
            // Any connected non-mobile type, Ethernet included, is reported as WIFI.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NetworkState.WIFI;
            }
            int subtype = info.getSubtype();
            // LTE and NR both map to NET_4G.
            if (subtype == TelephonyManager.NETWORK_TYPE_LTE || subtype == TelephonyManager.NETWORK_TYPE_NR) {
                return NetworkState.NET_4G;
            }
            // Subtype codes up to NETWORK_TYPE_CDMA (4) except UMTS (3) count as 2G: GPRS 1, EDGE
            // 2 and CDMA 4; unknown (0) also lands here.
            if (subtype <= TelephonyManager.NETWORK_TYPE_CDMA && subtype != TelephonyManager.NETWORK_TYPE_UMTS) {
                String extra = info.getExtraInfo();
                // Extra info containing "wap", in any letter case, marks NET_2G_WAP.
                return extra != null && extra.toLowerCase().contains("wap") ? NetworkState.NET_2G_WAP : NetworkState.NET_2G;
            }
            // Every other mobile subtype, such as EVDO or HSPA, is treated as 3G.
            return NetworkState.NET_3G;
        } catch (RuntimeException e) {
            return NetworkState.UNAVAILABLE;
        }
    }
}
