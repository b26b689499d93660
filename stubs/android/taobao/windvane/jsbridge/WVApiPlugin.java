/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

/**
 * A named group of bridge actions. WindVane makes one instance per web view and passes each call
 * of the page to execute.
 */
public abstract class WVApiPlugin {

    protected Context mContext;
    protected IWVWebView mWebView;
    /** False once the web view that owns the plugin is gone. */
    protected boolean isAlive = true;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public Context getContext() {
        return mContext;
    }

    /** True when the plugin takes the action; the answer goes through the context. */
    protected abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        isAlive = false;
    }
}
