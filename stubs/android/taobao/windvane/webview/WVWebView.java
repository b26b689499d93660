/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.util.AttributeSet;
import android.webkit.WebView;

/** WindVane's system-core web view: JavaScript on, the plugin bridge added, an error page model. */
public class WVWebView extends WebView implements IWVWebView {

    private final WVUIModel uiModel = new WVUIModel(this);
    private final WVJsBridge bridge;

    public WVWebView(Context context) {
        this(context, null);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getSettings().setJavaScriptEnabled(true);
        bridge = new WVJsBridge(context, this);
        addJavascriptInterface(bridge, WVJsBridge.JS_OBJECT_NAME);
    }

    public WVUIModel getWvUIModel() {
        return uiModel;
    }

    public WVJsBridge getJsBridge() {
        return bridge;
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        bridge.destroy();
        super.destroy();
    }

    @Override
    public void setWebChromeClient(android.webkit.WebChromeClient client) {
        if (client instanceof WVWebChromeClient) {
            ((WVWebChromeClient) client).mWebView = this;
        }
        super.setWebChromeClient(client);
    }
}
