/*
 * Extends the WindVane web view client so that page events reach an optional proxy, page errors
 * are reported to WebPageErrorMonitor and handed to web views implementing IWebViewExtra, and a
 * local health-check script gets injected. Injection happens once per navigation in onPageStarted,
 * guarded by the isInjectJs flag, which shouldOverrideUrlLoading clears whenever the base client
 * lets a URL load. onPageFinished then probes the page for the script and injects it again if it
 * is absent. Views that do not implement IWebViewExtra, or that ask to override health checking or
 * error handling, skip these steps.
 */
package com.r2.diablo.base.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.r2.diablo.base.webview.stat.WebPageErrorMonitor;

import AppLog.Logger3;

public class DiabloWebViewClient extends WVWebViewClient {

    /**
     * Optional hooks; null when built with the one-argument constructor, and every use checks for
     * null first.
     */
    private DiabloWebViewClientProxy extendProxy;
    /**
     * True once the health-check script has been injected for the current navigation, so repeated
     * onPageStarted calls do not inject again; reset in shouldOverrideUrlLoading.
     */
    private boolean isInjectJs;

    public DiabloWebViewClient(Context context) {
        super(context);
    }

    public DiabloWebViewClient(Context context, DiabloWebViewClientProxy extendProxy) {
        super(context);
        this.extendProxy = extendProxy;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The proxy sees this event before the base client does.
        if (extendProxy != null) {
            extendProxy.onPageStarted(view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
        if (view instanceof IWebViewExtra) {
            IWebViewExtra extraWebView = (IWebViewExtra)view;
            // A view that takes over health checking gets no injection here.
            if (extraWebView.isOverridePageHealthCheck()) {
                return;
            }

            boolean isInjectForSystem = extraWebView.isInjectIeuForSystem();
            // Injection needs both the per-view switch and the global switch from
            // DiablobaseWebView.
            if (isInjectForSystem && !isInjectJs) {
                if (DiablobaseWebView.getInstance().isInjectHealthCheck()) {
                    if (view instanceof IWVWebView) {
                        try {
                            IeuJSInjectUtil.injectLocalJs((IWVWebView)view, view.getContext());
                        } catch (Exception e) {
                            Logger3.error(e);
                        }
                    }
                    // The flag is set even when the view is not an IWVWebView or injection threw,
                    // so a failed attempt is not repeated here until the next navigation;
                    // onPageFinished covers that case.
                    isInjectJs = true;
                }
            }
        }
    }

    public void showPageError(final WVWebView webView, int errorCode, String message) {
        // The error page is loaded 200 ms later through the view's message queue, so this method
        // returns at once.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.getWvUIModel().loadErrorPage();
            }
        }, 200);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Unlike onPageStarted, the base client handles this event before the proxy.
        super.onPageFinished(view, url);
        if (extendProxy != null) {
            extendProxy.onPageFinished(view, url);
        }

        // health check
        if (view instanceof IWebViewExtra) {
            IWebViewExtra extraWebView = (IWebViewExtra)view;
            if (extraWebView.isOverridePageHealthCheck()) {
                return;
            }

            boolean isInjectForSystem = extraWebView.isInjectIeuForSystem();
            if (isInjectForSystem) {
                if (!DiablobaseWebView.getInstance().isInjectHealthCheck()) {
                    return;
                }
                final WebView webview = view;
                // evaluateJavascript delivers the result JSON-encoded; when the script is absent
                // the guard expression yields undefined, which arrives as the string "null", so
                // both that and an empty value mean the script is not on the page.
                webview.evaluateJavascript("window.ieuHealthCheck && window.ieuHealthCheck.getVe()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                                    Logger3.debug("DiabloWVWebView# inject js in onPageStarted success!");
                                    return;
                                }
                                Logger3.debug("DiabloWVWebView# inject js in onPageStarted fail!");
                                if (webview instanceof IWVWebView) {
                                    try {
                                        // Fallback injection after load; it runs on every page
                                        // finish where the probe fails, regardless of isInjectJs.
                                        IeuJSInjectUtil.injectLocalJs((IWVWebView)webview, webview.getContext());
                                    } catch (Exception e) {
                                        Logger3.error(e);
                                    }
                                }
                            }
                        });

            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Read before the base client runs; the page's own URL, not failingUrl, is what gets
        // reported as the page and passed to handlePageError.
        String url = view.getUrl();
        if (view instanceof IWebViewExtra) {
            IWebViewExtra extraWebView = (IWebViewExtra)view;
            // A view that overrides error handling is neither reported to the monitor nor asked to
            // show its error state.
            if (!extraWebView.isOverrideErrorHandle()) {
                WebPageErrorMonitor.handleWebviewError("HttpError", url, errorCode, description, failingUrl);
                extraWebView.processPageError(errorCode, description);
            }

        }

        super.onReceivedError(view, errorCode, description, failingUrl);
        if (extendProxy != null) {
            extendProxy.onReceivedError(view, errorCode, description, failingUrl);
            // The proxy receives both the raw callback and a simplified (url, code, description)
            // notice.
            extendProxy.handlePageError(url, errorCode, description);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (view instanceof IWebViewExtra) {
            IWebViewExtra extraWebView = (IWebViewExtra)view;
            // Both request and response must be present because the status code, reason phrase and
            // request URL are read from them.
            if (!extraWebView.isOverrideErrorHandle() && errorResponse != null && request != null) {
                String url = view.getUrl();
                int errorCode = errorResponse.getStatusCode();
                String description = errorResponse.getReasonPhrase();

                WebPageErrorMonitor.handleWebviewError("HttpError", url, errorCode, description, request.getUrl().toString());
                // Every failed resource is reported, but only a main-frame failure, the page
                // itself rather than e.g. an image, puts the page into its error state.
                if (request.isForMainFrame()) {
                    if (extendProxy != null) {
                        extendProxy.handlePageError(url, errorCode, description);
                    }
                    if (view instanceof IWebViewExtra) {
                        ((IWebViewExtra)view).processPageError(errorCode, description);
                    }
                }

            }
            // The proxy is told only when the view implements IWebViewExtra.
            if (extendProxy != null) {
                extendProxy.onReceivedHttpError(view, request, errorResponse);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
        super.onReceivedSslError(view, sslErrorHandler, error);
        String url = view.getUrl();

        // Default text used when no SslError is supplied; otherwise the error's own URL and string
        // form replace the page URL and this text.
        String errStr = "证书校验失败";
        if (error != null) {
            url = error.getUrl();
            errStr = error.toString();
        }
        if (view instanceof IWebViewExtra) {
            IWebViewExtra extraWebView = (IWebViewExtra)view;
            if (!extraWebView.isOverrideErrorHandle()) {
                // The view decides between cancel and proceed through this wrapper, which forwards
                // each choice to the platform SslErrorHandler.
                extraWebView.processSslError(new IWebViewSslErrorHandler() {
                    @Override
                    public void cancel() {
                        sslErrorHandler.cancel();
                    }

                    @Override
                    public void proceed() {
                        sslErrorHandler.proceed();
                    }
                }, error);
                WebPageErrorMonitor.handleSSLError(url, errStr);
            }
        }
        if (extendProxy != null) {
            extendProxy.onReceivedSslError(view, sslErrorHandler, error);
            // SSL failures carry no HTTP status, so -1 is passed as the code.
            extendProxy.handlePageError(url, -1, errStr);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (extendProxy != null) {
            // A true result from the proxy consumes the URL: the base client is not consulted and
            // isInjectJs is left unchanged.
            boolean ret = extendProxy.shouldOverrideUrlLoading(view, url);
            if (ret) {
                return true;
            }
        }
        boolean ret = super.shouldOverrideUrlLoading(view, url);
        // false means the web view loads this URL itself as a new navigation, so the next
        // onPageStarted may inject the script again.
        if (!ret) {
            isInjectJs = false;
        }
        return ret;
    }

}
