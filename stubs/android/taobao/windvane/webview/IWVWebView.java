/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.webview;

import android.content.Context;

/** What WindVane and its plugins need of a web view, UC or system. */
public interface IWVWebView {

    Context getContext();

    String getUrl();

    String getUserAgentString();

    void loadUrl(String url);

    /** Runs the script in the page; the answer is not returned. */
    void evaluateJavascript(String script);

    /** The view that shows the page (for a system web view, the web view itself). */
    default android.view.View getView() {
        return this instanceof android.view.View ? (android.view.View) this : null;
    }
}
