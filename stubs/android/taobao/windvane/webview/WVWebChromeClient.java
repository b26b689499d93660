/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

/** WindVane's chrome client of a system-core web view; it knows the view it serves once set on it. */
public class WVWebChromeClient extends WebChromeClient {

    protected Context mContext;
    protected IWVWebView mWebView;

    public WVWebChromeClient() {
    }

    public WVWebChromeClient(Context context) {
        mContext = context;
    }
}
