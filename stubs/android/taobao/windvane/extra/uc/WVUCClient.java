/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.extension.UCClient;

/** WindVane's listener of the UC core's events on one web view. */
public class WVUCClient extends UCClient {

    protected final IWVWebView mWebView;

    public WVUCClient(IWVWebView webView) {
        mWebView = webView;
    }
}
