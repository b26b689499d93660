/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.WVAppParams;

/** WindVane's start: keeps the app context and parameters. */
public final class WindVaneSDK {

    private static volatile Context context;
    private static volatile WVAppParams params;

    private WindVaneSDK() {
    }

    public static void init(Context appContext, WVAppParams appParams) {
        context = appContext.getApplicationContext();
        params = appParams;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static WVAppParams getAppParams() {
        return params;
    }
}
