/*
 * A UC WebView client that adds error reporting, a fallback cache, an optional delegate proxy and
 * health-check script injection on top of the WindVane base client. Requests take the base
 * client's response first and fall back to a cache provider. Error callbacks report to
 * WebPageErrorMonitor unless the view overrides error handling, let the view handle main-frame
 * HTTP errors and SSL errors, and then forward to the proxy. On non-UC cores, onPageStarted
 * injects a local script once per navigation, guarded by isInjectJs. onPageFinished injects again
 * when the page returns no value, and shouldOverrideUrlLoading clears the flag when the base
 * client lets the load go ahead.
 */
package com.r2.diablo.base.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.RequiresApi;

import com.r2.diablo.base.webview.handler.WVDiabloCacheConfigProvider;
import com.r2.diablo.base.webview.stat.WebPageErrorMonitor;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import AppLog.Logger;

public class DiabloUCWebViewClient extends WVUCWebViewClient {
    /**
     * Optional delegate that is null when the one-argument constructor is used; every callback
     * checks it for null before forwarding.
     */
    private DiabloUCWebViewClientProxy extendProxy;
    /**
     * Shared by all navigations of this client. It is set after the first injection attempt in
     * onPageStarted so later page starts skip injection, and cleared in shouldOverrideUrlLoading
     * when the base client does not take over the URL.
     */
    private boolean isInjectJs;

    public DiabloUCWebViewClient(Context context) {
        super(context);
    }

    public DiabloUCWebViewClient(Context context, DiabloUCWebViewClientProxy extend) {
        super(context);
        extendProxy = extend;
    }

    /**
     * Posts the WindVane error page to the view's queue with a 200 ms delay, so it loads after
     * this call has returned.
     */
    public void showPageError(final WVWebView webView, int errorCode, String message) {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.getWvUIModel().loadErrorPage();
            }
        }, 200);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // A non-null base response wins; only null falls through to the cache provider, which also
        // receives this client.
        WebResourceResponse cacheResponse = super.shouldInterceptRequest(webView, url);
        if (cacheResponse != null) {
            return cacheResponse;
        }

        return WVDiabloCacheConfigProvider.getInstance().interceptRequestUrl(webView, this, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // The reported URL is the page's current URL, while failingUrl may belong to a
        // subresource; both are passed on.
        String url = webView.getUrl();
        // Views that are not IWebViewExtra are never reported; the same gate guards reporting in
        // the HTTP and SSL callbacks.
        if (webView instanceof IWebViewExtra
                && !((IWebViewExtra) webView).isOverrideErrorHandle()) {
            WebPageErrorMonitor.handleWebviewError("HttpError", url, errorCode, description, failingUrl);
        }
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The proxy receives the raw callback first, then a summarised page error keyed by the
        // page URL.
        if (extendProxy != null) {
            extendProxy.onReceivedError(webView, errorCode, description, failingUrl);
            extendProxy.handlePageError(url, errorCode, description);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);

        if (webView instanceof IWebViewExtra
                && !((IWebViewExtra) webView).isOverrideErrorHandle()) {
            // 是否是MainFrame且isForMainFrame,仅仅在主Frame进行错误处理
            if (webResourceResponse != null && webResourceRequest != null) {
                String url = webView.getUrl();
                int errorCode = webResourceResponse.getStatusCode();
                String errorMsg = webResourceResponse.getReasonPhrase();

                // Every HTTP error with both a request and a response is reported, subresources
                // included; only main-frame errors go on to the proxy and the view below.
                WebPageErrorMonitor.handleWebviewError("HttpError", url, errorCode, errorMsg, webResourceRequest.getUrl().toString());
                if (webResourceRequest.isForMainFrame()) {
                    if (extendProxy != null) {
                        extendProxy.handlePageError(url, errorCode, errorMsg);
                    }
                    if (webView instanceof IWebViewExtra) {
                        ((IWebViewExtra) webView).processPageError(errorCode, errorMsg);
                    }
                }
            }
        }

        // Runs even when error handling is overridden or the request or response is null.
        if (extendProxy != null) {
            extendProxy.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

    }

    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);

        // These defaults, the page URL and a fixed certificate-failure message, are kept only when
        // sslError is null; otherwise the error's own URL and text replace them.
        String url = webView.getUrl();
        String msg = "证书校验失败";
        if (sslError != null) {
            url = sslError.getUrl();
            msg = sslError.toString();
        }

        if (webView instanceof IWebViewExtra
                && !((IWebViewExtra) webView).isOverrideErrorHandle()) {
            WebPageErrorMonitor.handleSSLError(url, msg);

            if (webView instanceof IWebViewExtra) {
                ((IWebViewExtra) webView).processSslError(new IWebViewSslErrorHandler() {
                    @Override
                    public void cancel() {
                        sslErrorHandler.cancel();
                    }

                    @Override
                    public void proceed() {
                        sslErrorHandler.proceed();
                    }
                }, sslError);
            }
        }

        if (extendProxy != null) {
            extendProxy.onReceivedSslError(webView, sslErrorHandler, sslError);
            // The proxy sees SSL failures as page errors with code -1.
            extendProxy.handlePageError(url, -1, msg);

        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // The proxy is notified before the base client here, whereas onPageFinished calls the base
        // client first.
        if (extendProxy != null) {
            extendProxy.onPageStarted(webView, url, bitmap);
        }
        super.onPageStarted(webView, url, bitmap);

        // 非UC内核下，每次导航只注入一次本地健康检查脚本
        if (webView instanceof IWebViewExtra) {
            IWebViewExtra base = (IWebViewExtra) webView;
            if (base.isOverridePageHealthCheck()) {
                return;
            }
            if (!base.isUcCore() && base.isInjectIeuForU4()) {
                // With the global switch off, nothing is injected and isInjectJs stays unchanged.
                if (!DiablobaseWebView.getInstance().isInjectHealthCheck()) {
                    return;
                }
                if (!isInjectJs) {
                    if (webView instanceof IWVWebView) {
                        try {
                            Context context = webView.getContext();
                            IeuJSInjectUtil.injectLocalJs((IWVWebView) webView, context);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                    // Set even if the view is not an IWVWebView or injection threw, so no retry
                    // happens on a later page start; the check in onPageFinished is the only
                    // retry.
                    isInjectJs = true;
                }
            }
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (extendProxy != null) {
            extendProxy.onPageFinished(webView, url);
        }

        // 非UC内核下检查页面是否拿到ve，没有则注入本地脚本
        if (webView instanceof IWebViewExtra) {
            IWebViewExtra base = (IWebViewExtra) webView;
            if (base.isOverridePageHealthCheck()) {
                return;
            }

            if (!base.isUcCore() && base.isInjectIeuForU4()) {
                if (!DiablobaseWebView.getInstance().isInjectHealthCheck()) {
                    return;
                }
                // The expression evaluates to null when the injected object is missing, which
                // reaches the callback as empty or "null" and triggers a fresh injection.
                webView.evaluateJavascript("window.ieuHealthCheck && window.ieuHealthCheck.getVe()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (TextUtils.isEmpty(value) || "null".equals(value)) {
                            Logger.info("DiabloWVWebView# inject js in onPageStarted fail!");
                            if (webView instanceof IWVWebView) {
                                try {
                                    Context context = webView.getContext();
                                    IWVWebView wvWebView = (IWVWebView) webView;
                                    IeuJSInjectUtil.injectLocalJs(wvWebView, context);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                            }
                        } else {
                            Logger.info("DiabloWVWebView# inject js in onPageStarted success!");
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (extendProxy != null) {
            // A true result from the proxy short-circuits: the base client is not consulted and
            // isInjectJs stays unchanged.
            if (extendProxy.shouldOverrideUrlLoading(webView, url)) {
                return true;
            }
        }

        boolean state = super.shouldOverrideUrlLoading(webView, url);
        // 非跳转url才设置为false
        if (!state) {
            // When the base client returns false, the view loads the URL itself as a new
            // navigation, so the next onPageStarted injects again.
            isInjectJs = false;
        }
        return state;
    }
}
