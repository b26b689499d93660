/*
 * Sorts the device's current connection into a NetworkState: unavailable, Wi-Fi, 2G, 2G WAP, 3G or
 * 4G. It also attaches a detail string and a carrier name to that state. ConnectivityManager and
 * TelephonyManager are looked up once and kept in static fields. When there is no active network,
 * it falls back to an available Wi-Fi network first and then a mobile one. Exceptions are logged
 * rather than thrown, and the result keeps whatever state had been set before the failure.
 */
package cn.selberix.ucc.core.export.dependencies.impl.stat;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import cn.selberix.ieu.member.base.util.NetworkState;

import logging.Logger3;

public class NetworkStateUtil {

    /**
     * Filled on the first query and reused after that.
     */
    private static ConnectivityManager connectivityManager;

    /**
     * Filled lazily before the operator-name lookup. The 3G/4G branch fetches its own manager
     * instead.
     */
    private static TelephonyManager telephonyManager;

    private static NetworkState queryNetworkState(final Context context) {
        NetworkState netState = NetworkState.UNAVAILABLE;
        NetworkInfo info = null;
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            info = connectivityManager.getActiveNetworkInfo();
            // When nothing is active, an available Wi-Fi network wins over an available mobile
            // one.
            if(info == null){
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if(wifiNetInfo != null && wifiNetInfo.isAvailable()){
                    info = wifiNetInfo;
                }else if(mobileNetInfo != null && mobileNetInfo.isAvailable()){
                    info = mobileNetInfo;
                }
            }

            // A network counts as usable only when it is connected or connecting.
            if (info != null && info.isConnectedOrConnecting()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netState = NetworkState.WIFI;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtype codes up to and including NETWORK_TYPE_CDMA, other than
                    // UMTS, are classed as 2G.
                    if (info.getSubtype() <= TelephonyManager.NETWORK_TYPE_CDMA
                            && info.getSubtype() != TelephonyManager.NETWORK_TYPE_UMTS) { // 2G
                        // For example, EDGE falls in the 2G range, and extra info containing "wap"
                        // turns NET_2G into NET_2G_WAP.
                        String extra = info.getExtraInfo();
                        if (isWapProxy(extra)) {
                            netState = NetworkState.NET_2G_WAP;
                        } else {
                            netState = NetworkState.NET_2G;
                        }
                    } else {
                        // Subtypes above CDMA, and UMTS, start as 3G. Only an LTE type reported by
                        // TelephonyManager raises the result to 4G.
                        netState = NetworkState.NET_3G;
                        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        int nsType = telephonyMgr.getNetworkType();
                        if (nsType == TelephonyManager.NETWORK_TYPE_LTE) {
                            netState = NetworkState.NET_4G;
                        }
                    }
                } else {
                    // Connected types other than Wi-Fi and mobile are reported as WIFI.
                    netState = NetworkState.WIFI;
                }
            }
        } catch (Exception e) {
            Logger3.logError("NetworkStateManager", e.getMessage(), e);
        }

        if (netState == null) {
            netState = NetworkState.UNAVAILABLE;
        }

        // Wi-Fi always gets the detail "wifi". Any other state takes its detail from info, even
        // UNAVAILABLE when a network exists but is not connected. With a null info, the extra is
        // left as it was.
        if (netState == NetworkState.WIFI) {
            netState.setExtra("wifi");
        } else {
            if (info != null) {
                netState.setExtra(getNetworkDetail(info));
            }
        }

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        String operatorName = null;

        try {
            // The operator name is read through PrivacyApiDelegate by method name. A failure is
            // logged and then treated as an unknown operator.
            operatorName = (String) PrivacyApiDelegate.delegate(telephonyManager,"getNetworkOperatorName");
        } catch (Exception e) {
            Logger3.logError("NetworkStateManager", e.getMessage(), e);
        }
        // A null or empty name becomes "unknown".
        if (operatorName == null || operatorName.length() == 0) {
            netState.setOperator("unknown");
        } else {
            netState.setOperator(operatorName);
        }
        return netState;
    }

    /**
     * Prefers the network's extra info and falls back to the subtype name when that is null.
     */
    private static String getNetworkDetail(NetworkInfo info) {
        String result = info.getExtraInfo();
        if (result != null) {
            return result;
        }

        return info.getSubtypeName();
    }

    /**
     * Each call runs a fresh query. No result is cached.
     */
    public static NetworkState getNetworkState(Application context) {
        return queryNetworkState(context);
    }

    private static boolean isWapProxy(String extraInfo) {
        // Case-sensitive substring match, so "cmwap" matches but "CMWAP" does not.
        return extraInfo != null && extraInfo.contains("wap");
    }
}
