/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.extra.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.util.AttributeSet;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/** WindVane's UC-core web view: JavaScript on, the plugin bridge added, an error page model. */
public class WVUCWebView extends WebView implements IWVWebView {

    private WVUIModel uiModel = new WVUIModel(this);
    private final WVJsBridge bridge;

    public WVUCWebView(Context context) {
        this(context, null);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("AddJavascriptInterface")
    public WVUCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        bridge = new WVJsBridge(context, this);
        addJavascriptInterface(bridge, WVJsBridge.JS_OBJECT_NAME);
        setWebViewClient(new WVUCWebViewClient(context));
        setWebChromeClient(new WVUCWebChromeClient(context));
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof WVUCWebChromeClient) {
            ((WVUCWebChromeClient) client).mWebView = this;
        }
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client instanceof WVUCWebViewClient) {
            ((WVUCWebViewClient) client).mWebView = this;
        }
        super.setWebViewClient(client);
    }

    public WVUIModel getWvUIModel() {
        return uiModel;
    }

    /** The page's own error page model, in place of the default one. */
    public void setWvUIModel(WVUIModel model) {
        uiModel = model;
    }

    public WVJsBridge getJsBridge() {
        return bridge;
    }

    /** Sends a native event to the page, as window.WindVane.fireEvent(event, data). */
    public void fireEvent(String event, String data) {
        android.taobao.windvane.standardmodal.WVStandardEventCenter.postNotificationToJS(this, event, data);
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    /** The address of the page showing now. */
    public String getCurrentUrl() {
        return getUrl();
    }

    /** Loads the page showing now again. */
    public void refresh() {
        reload();
    }

    /** Goes one page back in the history; false when there is none. */
    public boolean back() {
        if (!canGoBack()) {
            return false;
        }
        goBack();
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void coreDestroy() {
        bridge.destroy();
        super.coreDestroy();
    }
}
