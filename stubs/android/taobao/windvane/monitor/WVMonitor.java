/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.monitor;

/** WindVane's page monitor: on once init ran. */
public final class WVMonitor {

    private static volatile boolean enabled;

    private WVMonitor() {
    }

    public static void init() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
