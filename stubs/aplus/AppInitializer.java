// Stand-in for the UT "aplus" web-adapter start-up: init() hooks the app's activities, inject() exposes the UT bridge to a web view as
// window.UT4Aplus (a platform WebView or a UT IWebView; other views are left alone).
package aplus;

import android.webkit.WebView;

import com.alibaba.ut.IWebView;
import com.alibaba.ut.comm.JsBridge;

public class AppInitializer {
    /** Starts the web adapter for the app: activity status and the activity-destroy hub. */
    public static void init(android.app.Application application) {
        com.ut.mini.module.appstatus.UTAppStatusMonitor.getInstance().attach(application);
        com.alibaba.ut.comm.ActivityLifecycleCB.getInstance();
    }

    public static void inject(Object webView) {
        if (webView instanceof WebView) {
            ((WebView) webView).addJavascriptInterface(new JsBridge(webView), "UT4Aplus");
        } else if (webView instanceof IWebView) {
            ((IWebView) webView).addJavascriptInterface(new JsBridge(webView), "UT4Aplus");
        }
    }
}
