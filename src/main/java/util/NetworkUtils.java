package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Network facts that the HttpDNS client sends with each lookup (local DNS, carrier, access type,
 * device IP) and the connectivity check of its HTTP requests.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" (or the carrier's sub-type name such as "LTE"), or "" without a network.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String sub = info.getSubtypeName();
        return StringUtils2.isNotEmpty(sub) ? sub : "mobile";
    }

    /**
     * The first DNS server of the active network, or "" when it is unknown.
     */
    public static String getLocalDns(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties lp = network == null ? null : cm.getLinkProperties(network);
        if (lp == null || lp.getDnsServers().isEmpty()) {
            return "";
        }
        return lp.getDnsServers().get(0).getHostAddress();
    }

    /**
     * The SIM operator code (MCC+MNC), or "" without a SIM.
     */
    public static String getIsp(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "".
     */
    public static String getIpAddress(Context context) {
        try {
            List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nis) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug("NetworkUtils", "getIpAddress failed: %s", e);
        }
        return "";
    }

    /**
     * True unless ip is a dotted IPv4 address other than 0.0.0.0 and the loopback range.
     */
    public static boolean isInvalidIp(String ip) {
        if (StringUtils2.isEmpty(ip)) {
            return true;
        }
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return true;
        }
        for (String part : parts) {
            if (!StringUtils2.isNumeric(part) || part.length() > 3 || Integer.parseInt(part) > 255) {
                return true;
            }
        }
        return "0.0.0.0".equals(ip) || "127".equals(parts[0]);
    }
}
