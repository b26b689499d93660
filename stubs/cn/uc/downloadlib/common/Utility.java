/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Utility {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private Utility() {
    }

    /** NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE, from the active network. */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
        } catch (Throwable t) {
            return NETWORK_NONE;
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** True for an http or https url with a host. */
    public static boolean isUrlValid(String url) {
        try {
            URL u = new URL(url);
            String protocol = u.getProtocol();
            return ("http".equals(protocol) || "https".equals(protocol)) && u.getHost().length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void resetHttpConn(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }
}
