/*
 * Reports the device's current network connection in two separate string vocabularies.
 * getActiveNetworkInfo picks a connected NetworkInfo through the application context,
 * getNetworkTypeCode folds its type and subtype into an internal code, and getNetworkTypeName
 * turns that code into labels such as "WIFI" or "4G". getNetworkType takes another path through
 * detectNetworkType, which works from a caller-supplied context and returns lower-case "wifi",
 * "unknown" or "other", or a generation label. Each method first forwards to surgeon$dispatch when
 * InstrumentAPI.support accepts $surgeonFlag for its key.
 */
package com.r2.diablo.arch.library.base.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.GlobalContext;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import log.Logger3;

public class NetworkUtils {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Returns the active network if it is connected, otherwise the first connected entry from
     * getAllNetworkInfo, otherwise null; a missing permission, a missing service or any exception
     * also yields null.
     */
    public static NetworkInfo getActiveNetworkInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1001823345")) {
            return (NetworkInfo) surgeon.surgeon$dispatch("1001823345", new Object[0]);
        } else {
            NetworkInfo result = null;

            try {
                // Without ACCESS_NETWORK_STATE, the ConnectivityManager calls below would throw a
                // SecurityException.
                if (ContextCompat.checkSelfPermission(GlobalContext.getInstance().getApplication(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                // Always uses the application context from GlobalContext, so the result does not
                // depend on any caller's context; "connectivity" is the value of
                // Context.CONNECTIVITY_SERVICE.
                ConnectivityManager conn = (ConnectivityManager) GlobalContext.getInstance().getApplication().getSystemService("connectivity");
                if (conn == null) {
                    Log.w("ConnectivityStatus", "isQuickNet,ConnectivityManager==null");
                    return null;
                }
                NetworkInfo activeNetworkInfo = conn.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    boolean connected;
                    // If isConnected itself throws, the active info is returned anyway instead of
                    // falling back to the scan below.
                    try {
                        connected = activeNetworkInfo.isConnected();
                    } catch (Exception e) {
                        Logger3.warn(e);
                        return activeNetworkInfo;
                    }
                    if (connected) {
                        return activeNetworkInfo;
                    }
                }
                // The active network is absent or not connected, so every network is scanned and
                // the first connected one in array order wins; if none is connected, result stays
                // null.
                NetworkInfo[] networkInfos = conn.getAllNetworkInfo();
                if (networkInfos != null) {
                    for (int i = 0; i < networkInfos.length; ++i) {
                        if (networkInfos[i] != null && networkInfos[i].isConnected()) {
                            result = networkInfos[i];
                            break;
                        }
                    }

                    return result;
                }
            } catch (Exception e) {
                // Any failure during the lookup is logged and returns result, which is still null
                // at this point because a found entry returns at once.
                Logger3.warn(e);
            }

            return result;
        }
    }

    /**
     * Maps the connection to an internal code: -1 for none, 5 for Wi-Fi, and for other types a
     * code chosen from the mobile subtype. Types such as Ethernet or Bluetooth also go through the
     * subtype switch.
     */
    private static int getNetworkTypeCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1082049165")) {
            return (Integer) surgeon.surgeon$dispatch("-1082049165", new Object[0]);
        } else {
            int networkTypeCode = -1;
            NetworkInfo networkInfo = getActiveNetworkInfo();
            if (networkInfo == null) {
                networkTypeCode = -1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkTypeCode = 5;
            } else {
                int netType = networkInfo.getSubtype();
                // Codes rank by generation: 1 for CDMA, iDEN and GSM, 2 for GPRS, 3 for EDGE and
                // 1xRTT, 4 for the 3G family, 6 for LTE and IWLAN, 7 for NR.
                switch (netType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: // 1
                        networkTypeCode = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 2
                    case TelephonyManager.NETWORK_TYPE_1xRTT: //7
                        networkTypeCode = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 3
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
                    case TelephonyManager.NETWORK_TYPE_HSPA: // 10
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: //6
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
                    case TelephonyManager.NETWORK_TYPE_EHRPD: //14
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA: // 17
                        networkTypeCode = 4;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA: //4
                    case TelephonyManager.NETWORK_TYPE_IDEN: //11
                    case TelephonyManager.NETWORK_TYPE_GSM: // 16
                        networkTypeCode = 1;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE: //13
                    case TelephonyManager.NETWORK_TYPE_IWLAN: //18
                        networkTypeCode = 6;
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR: // 20
                        networkTypeCode = 7;
                        break;
                    default:
                        // Unlisted subtypes pass through unchanged, so NETWORK_TYPE_UNKNOWN (0)
                        // becomes code 0, which getNetworkTypeName reports as "0".
                        networkTypeCode = netType;
                }

            }
            return networkTypeCode;
        }
    }

    public static String getNetworkTypeName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-308274165")) {
            return (String) surgeon.surgeon$dispatch("-308274165", new Object[0]);
        } else {
            int netType = getNetworkTypeCode();
            // Example: an LTE connection gives code 6 and so "4G". Code 7 and any unlisted code
            // reach default and become "UNKNOWN" plus the number, such as "UNKNOWN7".
            switch (netType) {
                case -1:
                    return "-1";
                case 0:
                    return "0";
                case 1:
                    return "2G";
                case 2:
                    return "2.5G";
                case 3:
                    return "2.75G";
                case 4:
                    return "3G";
                case 5:
                    return "WIFI";
                case 6:
                    return "4G";
                case 7:
                default:
                    return "UNKNOWN" + netType;
            }
        }
    }

    /**
     * Checks run in a fixed order: no network-state permission gives "other", and no active
     * network or an unavailable one gives "unknown". After that, Wi-Fi state is checked, then
     * Ethernet, then the mobile generation. That generation is guessed from NetworkInfo without
     * READ_PHONE_STATE and read from TelephonyManager with it.
     */
    private static String detectNetworkType(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-963391811")) {
            return (String) surgeon.surgeon$dispatch("-963391811", new Object[]{context});
        } else if (context == null) {
            return "unknown";
        } else {
            try {
                // Without this permission the answer is "other", whereas getActiveNetworkInfo
                // returns null in the same situation.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "other";
                }
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
                NetworkInfo networkAc = connManager.getActiveNetworkInfo();
                if (networkAc == null) {
                    return "unknown";
                }
                if (!networkAc.isAvailable()) {
                    return "unknown";
                } else {
                    // Wi-Fi that is connected or still connecting wins over whatever the active
                    // network reports.
                    NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // A Wi-Fi network that is connected or still connecting is reported as "wifi"
                    // even when the active network is of another type.
                    if (networkInfo != null) {
                        NetworkInfo.State state = networkInfo.getState();
                        if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                            return "wifi";
                        }
                    }

                    // Ethernet is reported as "wifi".
                    if (networkAc.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        return "wifi";
                    } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // An active network that is neither connected, connecting nor roaming is
                        // reported as "other".
                        if (!networkAc.isConnectedOrConnecting() && !networkAc.isRoaming()) {
                            return "other";
                        } else if (networkAc.getType() == ConnectivityManager.TYPE_WIFI) {
                            return "wifi";
                        } else {
                            // Mobile subtypes up to 4 count as "2G" and higher ones as "4G", so
                            // subtype 2 (EDGE) gives "2G" and 13 (LTE) gives "4G"; any non-mobile
                            // type, such as Bluetooth, is reported as "wifi".
                            return networkAc.getType() == ConnectivityManager.TYPE_MOBILE ? networkAc.getSubtype() <= 4 ? "2G" : "4G" : "wifi";
                        }
                    } else {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        int subType;
                        // getDataNetworkType exists from API 24 (N); older releases use
                        // getNetworkType instead.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            subType = telephonyManager.getDataNetworkType();
                        } else {
                            subType = telephonyManager.getNetworkType();
                        }

                        // Cases are TelephonyManager NETWORK_TYPE values and group differently
                        // from getNetworkTypeCode: 13 (LTE) is "4G" and 20 (NR) is "5G". Values 0
                        // (unknown), 16 (GSM) and 18 (IWLAN) reach default and give "other".
                        switch (subType) {
                            case 1:
                                return "2G";
                            case 2:
                                return "2G";
                            case 3:
                                return "3G";
                            case 4:
                                return "2G";
                            case 5:
                                return "3G";
                            case 6:
                                return "3G";
                            case 7:
                                return "2G";
                            case 8:
                                return "3G";
                            case 9:
                                return "3G";
                            case 10:
                                return "3G";
                            case 11:
                                return "2G";
                            case 12:
                            case 14:
                            case 15:
                                return "3G";
                            case 13:
                                return "4G";
                            case 17:
                                return "3G";
                            case 20:
                                return "5G";
                            default:
                                Log.d("NetworkUtil", "getNetworkType returns a unknown value:" + subType);
                                return "other";
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from a null ConnectivityManager or
                // TelephonyManager, is logged at debug level and reported as "unknown".
                Log.d("NetworkUtil", e.getMessage());
                return "unknown";
            }
        }
    }

    public static String getNetworkType(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1210040528")) {
            return (String) surgeon.surgeon$dispatch("-1210040528", new Object[]{context});
        } else {
            // The extra catch turns anything that escapes detectNetworkType's own handling, such
            // as a failure in its dispatch branch, into "unknown".
            try {
                return detectNetworkType(context);
            } catch (Exception e) {
                return "unknown";
            }
        }
    }
}
