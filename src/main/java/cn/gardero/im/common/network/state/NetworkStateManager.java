/*
 * Works out the device's current connection kind (Wi-Fi, 2G, 2G WAP, 3G, 4G or unavailable) from
 * Android's ConnectivityManager and TelephonyManager, then tags the result with an extra label and
 * the network operator name. The public getNetworkState() and isNetworkAvailable() both take the
 * application Context from Env and call the private getNetworkState(Context), which looks up the
 * two system services on first use and keeps them in static fields. startListen only creates the
 * singleton instance, and no other method here reads it.
 */
package cn.gardero.im.common.network.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;
import cn.selberix.ieu.member.base.util.NetworkState;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

public class NetworkStateManager {

    public static final String NETWORK_STATE_CHANGED = "network_state_changed";
    /**
     * Looked up on the first network query and reused by every later query.
     */
    private static ConnectivityManager sConnectivityManager;
    private static NetworkStateManager mInstance;
    private static TelephonyManager sTelephonyManager;

    private NetworkStateManager() {
    }

    /**
     * Uses the NetworkInfo extra info and falls back to the subtype name when that is null, so the
     * result can still be null.
     */
    private static String getExtra(NetworkInfo networkInfo) {
        String extraInfo = networkInfo.getExtraInfo();
        if (extraInfo == null) {
            extraInfo = networkInfo.getSubtypeName();
        }
        return extraInfo;
    }

    public static NetworkState getNetworkState() {
        return getNetworkState(Env.getInstance().getApplication());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static void startListen() {
        if (mInstance == null) {
            mInstance = new NetworkStateManager();
        }
    }

    /**
     * Never returns null: it falls back to UNAVAILABLE, and any exception while querying
     * connectivity is logged and leaves the state unset.
     */
    private static NetworkState getNetworkState(Context context) {
        NetworkState state = null;
        String operatorName = null;
        NetworkInfo info = null;
        try {
            //Obtain network status
            if (sConnectivityManager == null) {
                sConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            info = sConnectivityManager.getActiveNetworkInfo();
            // With no default network, a Wi-Fi network that is available is preferred over a
            // mobile one.
            if (info == null) {
                // Failed to get the default, try the local wifi/mobile availability
                NetworkInfo wifiNetworkInfo = sConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mbobileNetworkInfo = sConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
                    info = wifiNetworkInfo;
                } else if (mbobileNetworkInfo != null && mbobileNetworkInfo.isAvailable()) {
                    info = mbobileNetworkInfo;
                }
            }
            // A network counts as usable only when it is connected or connecting.
            if (info != null && info.isConnectedOrConnecting()) {
                //Obtain mobile network type
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    state = NetworkState.WIFI;
                } else if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                    state = NetworkState.WIFI;
                } else {
                    // Subtypes up to NETWORK_TYPE_CDMA, other than UMTS, count as 2G, split by
                    // "wap" in the extra info. Higher subtypes count as 3G unless the telephony
                    // network type is LTE, which overrides to 4G.
                    state = info.getSubtype() <= TelephonyManager.NETWORK_TYPE_CDMA
                            && info.getSubtype() != TelephonyManager.NETWORK_TYPE_UMTS
                            ? isWapConnection(info.getExtraInfo()) ?
                            NetworkState.NET_2G_WAP : NetworkState.NET_2G : NetworkState.NET_3G;
                    // A subtype of EDGE (2) is at most CDMA (4) and is not UMTS (3), so it becomes
                    // NET_2G, or NET_2G_WAP when its extra info contains "wap". HSDPA (8) becomes
                    // NET_3G. In every mobile case, an LTE network type from a fresh
                    // TELEPHONY_SERVICE lookup replaces the result with NET_4G.
                    if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType() ==
                            TelephonyManager.NETWORK_TYPE_LTE /*13*/) {
                        state = NetworkState.NET_4G;
                    }
                }
            }
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        }

        // State stays null when no usable network was found or an exception occurred.
        if (state == null) {
            state = NetworkState.UNAVAILABLE;
        }

        if (state == NetworkState.WIFI) {
            state.setExtra("wifi");
        } else {
            // Non-Wi-Fi states take their extra from the NetworkInfo found. This includes
            // UNAVAILABLE when a network was found but was not connected.
            if (info != null) {
                state.setExtra(getExtra(info));
            }
        }

        // The operator lookup runs for every state, UNAVAILABLE included.
        if (sTelephonyManager == null) {
            sTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        try {
            // Asks for the operator name by method name through PrivacyApiDelegate. A failure is
            // logged and the name is treated as unknown.
            operatorName = (String) PrivacyApiDelegate.delegate(
                    sTelephonyManager, "getNetworkOperatorName", new Object[0]);
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        }

        if (operatorName == null || operatorName.length() == 0) state.setOperator("unknown");
        else state.setOperator(operatorName);
        return state;
    }

    /**
     * Runs a full query on each call, including the operator lookup.
     */
    public static boolean isNetworkAvailable() {
        NetworkState state = getNetworkState(Env.getInstance().getApplication());
        return state != NetworkState.UNAVAILABLE;
    }

    /**
     * The match is case-sensitive, so "cmwap" matches but "CMWAP" does not.
     */
    private static boolean isWapConnection(String name) {
        return name != null && name.contains("wap");
    }


}
