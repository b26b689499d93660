/*
 * Sorts the device's current connection into a NetworkState value and attaches an extra label and
 * an operator name to it. getNetworkState takes the active network, or else an available wifi and
 * then mobile network, and maps its type and subtype to wifi, 2G, 2G WAP, 3G or 4G. On failure it
 * falls back to UNAVAILABLE, and isNetworkAvailable is built on it. ConnectivityManager and
 * TelephonyManager are cached in static fields from the first context passed in. Each method first
 * offers the call to $surgeonFlag through InstrumentAPI.
 */
package cn.selberix.ieu.member.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

public class NetworkStateManager {

    private static transient ISurgeon $surgeonFlag;
    private static final String TAG = "Net";

    /**
     * Created once by startListen; the private constructor is empty.
     */
    private static NetworkStateManager mInstance;

    /**
     * Taken from the first caller's context and reused by every later getNetworkState call.
     */
    private static ConnectivityManager sConnectivityManager;
    private static TelephonyManager sTelephonyManager;

    /**
     * Label for a non-wifi state: the network's extra info, or its subtype name when that is null.
     */
    private static String getExtra(NetworkInfo netInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1654634705")) {
            Object ret = surgeon.surgeon$dispatch("-1654634705", new Object[]{netInfo});
            return (String) ret;
        } else {
            String extra = netInfo.getExtraInfo();
            return extra == null ? netInfo.getSubtypeName() : extra;
        }
    }

    /**
     * Never returns null: an exception during classification is logged and leaves the state null,
     * which becomes UNAVAILABLE. The operator is looked up for every state, UNAVAILABLE included,
     * and an empty or null name is stored as unknown.
     */
    public static NetworkState getNetworkState(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "339989215")) {
            Object ret = surgeon.surgeon$dispatch("339989215", new Object[]{context});
            return (NetworkState) ret;
        } else {
            NetworkState networkState = null;
            NetworkInfo activeNetInfo = null;

            try {
                if (sConnectivityManager == null) {
                    sConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }

                activeNetInfo = sConnectivityManager.getActiveNetworkInfo();
                if (activeNetInfo == null) {
                    NetworkInfo wifiNet = sConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobileNet = sConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (wifiNet != null && wifiNet.isAvailable()) {
                        activeNetInfo = wifiNet;
                    } else if (mobileNet != null && mobileNet.isAvailable()) {
                        activeNetInfo = mobileNet;
                    }
                }

                // A network counts as usable only when it is connected or connecting.
                if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkState = NetworkState.WIFI;
                    } else if (activeNetInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                        // Any non-mobile connection is reported as wifi
                        networkState = NetworkState.WIFI;
                    } else if (activeNetInfo.getSubtype() <= TelephonyManager.NETWORK_TYPE_CDMA
                            && activeNetInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_UMTS) {
                        // Mobile subtypes numbered up to CDMA, except UMTS, count as 2G, e.g. EDGE
                        // (2) or CDMA (4). UMTS (3) and later ones such as HSPA take the 3G path.
                        // A lowercase wap in the extra info marks the 2G connection as WAP.
                        if (isWapConnection(activeNetInfo.getExtraInfo())) {
                            networkState = NetworkState.NET_2G_WAP;
                        } else {
                            networkState = NetworkState.NET_2G;
                        }
                    } else {
                        networkState = NetworkState.NET_3G;
                        // The 4G check asks a freshly fetched TelephonyManager for the current
                        // network type, not activeNetInfo's subtype and not the cached
                        // sTelephonyManager.
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                            networkState = NetworkState.NET_4G;
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("Net", e);
            }

            if (networkState == null) {
                networkState = NetworkState.UNAVAILABLE;
            }

            // Wifi always gets the label wifi. Any other state, UNAVAILABLE included, takes
            // getExtra's label whenever a network was found, even a disconnected one.
            if (networkState == NetworkState.WIFI) {
                networkState.setExtra("wifi");
            } else if (activeNetInfo != null) {
                networkState.setExtra(getExtra(activeNetInfo));
            }

            if (sTelephonyManager == null) {
                sTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }

            String operatorName = null;

            try {
                operatorName = (String)PrivacyApiDelegate.delegate(
                        sTelephonyManager,
                        "getNetworkOperatorName",
                        new Object[0]
                );
            } catch (Exception e) {
                Log.w("Net", e);
            }

            if (operatorName != null && operatorName.length() != 0) {
                networkState.setOperator(operatorName);
            } else {
                networkState.setOperator("unknown");
            }

            return networkState;
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized void startListen() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "256901665")) {
            surgeon.surgeon$dispatch("256901665", new Object[0]);
        } else {
            if (mInstance == null) {
                mInstance = new NetworkStateManager();
            }

        }
    }

    private NetworkStateManager() {
    }

    /**
     * Runs a full getNetworkState, including the operator lookup, on each call.
     */
    public static boolean isNetworkAvailable(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "894731793")) {
            Object ret = surgeon.surgeon$dispatch("894731793", new Object[]{context});
            return (Boolean) ret;
        } else {
            return getNetworkState(context) != NetworkState.UNAVAILABLE;
        }
    }

    /**
     * Case-sensitive substring test: extra info containing wap matches, WAP does not, and null
     * gives false.
     */
    private static boolean isWapConnection(String extraInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1942921410")) {
            Object ret = surgeon.surgeon$dispatch("-1942921410", new Object[]{extraInfo});
            return (Boolean) ret;
        } else {
            return extraInfo != null && extraInfo.contains("wap");
        }
    }
}
