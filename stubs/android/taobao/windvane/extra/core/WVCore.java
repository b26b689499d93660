/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.extra.core;

/** The web core in use: this stand-in always runs on the system core, so UC is not supported. */
public final class WVCore {

    private static final WVCore INSTANCE = new WVCore();

    public final boolean isUCSupport = false;

    private WVCore() {
    }

    public static WVCore getInstance() {
        return INSTANCE;
    }
}
