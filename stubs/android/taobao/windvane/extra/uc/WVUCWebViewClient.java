/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebViewClient;

/** WindVane's client of a UC web view; it keeps its context and the view it serves. */
public class WVUCWebViewClient extends WebViewClient {

    protected Context mContext;
    protected IWVWebView mWebView;

    public WVUCWebViewClient(Context context) {
        mContext = context;
    }
}
