/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVPluginManager;

/** Registers WindVane's own plugins (the camera). */
public final class WVAPI {

    private WVAPI() {
    }

    public static void setup() {
        if (WVPluginManager.getPluginClass("WVCamera") == null) {
            WVPluginManager.registerPlugin("WVCamera", WVCamera.class);
        }
    }
}
