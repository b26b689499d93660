/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebChromeClient;

/** WindVane's chrome client of a UC web view; it knows the view it serves once set on it. */
public class WVUCWebChromeClient extends WebChromeClient {

    protected Context mContext;
    protected IWVWebView mWebView;

    public WVUCWebChromeClient() {
    }

    public WVUCWebChromeClient(Context context) {
        mContext = context;
    }
}
