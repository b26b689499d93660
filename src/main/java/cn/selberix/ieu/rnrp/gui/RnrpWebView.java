/*
 * Handles UC web view errors. For error codes strictly between 400 and 600, it asks the held
 * WVUCWebView's UI model to load its error page 200 ms later. Other cases go only to the base
 * client. Each override first checks a static ISurgeon hook; when InstrumentAPI reports support
 * for that method's key, the arguments go to the hook and default handling is skipped.
 */
package cn.selberix.ieu.rnrp.gui;

import android.content.Context;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.webview.DiabloUCWebViewClient;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

public class RnrpWebView extends DiabloUCWebViewClient {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set once in the constructor and read later by the posted Runnable.
     */
    private WVUCWebView mWebView;

    public RnrpWebView(Context context, WVUCWebView wvUCWebView) {
        super(context);
        mWebView = wvUCWebView;
    }

    @Override
    public void onReceivedError(WebView webView, final int errorCode, String description, String failingUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-96941200")) {
            surgeon.surgeon$dispatch("-96941200", new Object[]{this, webView, errorCode, description, failingUrl});
            return;
        }
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Show the error page shortly after an HTTP error status
        if (errorCode > 400 && errorCode < 600) {
            try {
                webView.postDelayed(new Runnable() {
                    // The anonymous Runnable has its own hook, checked each time it runs.
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void run() {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-695125347")) {
                            surgeon.surgeon$dispatch("-695125347", new Object[]{this});
                            return;
                        }
                        mWebView.getWvUIModel().loadErrorPage();
                    }
                }, 200);
            } catch (Throwable e) {
                // A throwable from scheduling is printed and swallowed, so the callback still
                // returns normally.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1607581394")) {
            surgeon.surgeon$dispatch("1607581394", new Object[]{this, webView, sslErrorHandler, sslError});
            return;
        }
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }
}
