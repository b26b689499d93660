/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's way into the plugins: a web view adds this as "__windvane__", and the page's
 * window.WindVane.call(plugin, action, params, id) lands in {@link #call}. Each plugin is made once
 * per web view; the call runs on the main thread.
 */
public final class WVJsBridge {

    public static final String JS_OBJECT_NAME = "__windvane__";

    private final Context context;
    private final IWVWebView webView;
    private final Map<String, WVApiPlugin> plugins = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public WVJsBridge(Context context, IWVWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @JavascriptInterface
    public void call(final String plugin, final String action, final String params, final String callbackId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(plugin, action, params, callbackId);
        } else {
            main.post(() -> dispatch(plugin, action, params, callbackId));
        }
    }

    /** Runs the action; the answer goes back to the page through the returned context. */
    public WVCallBackContext dispatch(String plugin, String action, String params, String callbackId) {
        WVCallBackContext callback = new WVCallBackContext(webView, callbackId);
        WVApiPlugin instance = plugins.get(plugin);
        if (instance == null) {
            instance = WVPluginManager.createPlugin(plugin, context, webView);
            if (instance != null) {
                plugins.put(plugin, instance);
            }
        }
        if (instance == null || !instance.execute(action, params, callback)) {
            if (callback.getLastAnswer() == null) {
                callback.error(new WVResult(WVResult.RET_NO_METHOD));
            }
        }
        return callback;
    }

    /** Hands an activity result to the plugins of this web view. */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        for (WVApiPlugin p : plugins.values()) {
            p.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Tells the plugins that their web view is gone. */
    public void destroy() {
        for (WVApiPlugin p : plugins.values()) {
            p.onDestroy();
        }
        plugins.clear();
    }
}
