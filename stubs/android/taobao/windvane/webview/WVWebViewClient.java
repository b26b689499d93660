/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebViewClient;

/** WindVane's client of a system-core web view; it keeps the context it was made with. */
public class WVWebViewClient extends WebViewClient {

    protected Context mContext;

    public WVWebViewClient(Context context) {
        mContext = context;
    }
}
