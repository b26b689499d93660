/* Stand-in for the UC WebView (U4 core) SDK: runs on the Android system WebView. */
package com.uc.webview.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.webview.export.extension.UCExtension;

import java.util.Map;

/**
 * The UC web view: a frame around a system WebView that gets the loads, the scripts and the
 * settings, and whose callbacks are handed on to the UC clients set here.
 */
public class WebView extends FrameLayout {

    /** The core that draws the page; this stand-in always runs on the system core. */
    public static final int CORE_TYPE_ANDROID = 2;

    private final android.webkit.WebView core;
    private final WebSettings settings;
    private final UCExtension extension = new UCExtension();
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private boolean destroyed;
    private boolean supportDownload = true;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        core = new android.webkit.WebView(context);
        addView(core, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(core.getSettings());
        core.setWebViewClient(new CoreClient());
        core.setWebChromeClient(new CoreChromeClient());
        // View.setOnScrollChangeListener needs API 23; the core's scroll offsets, not the frame's,
        // are what reach coreOnScrollChanged.
        core.setOnScrollChangeListener((v, x, y, oldX, oldY) -> coreOnScrollChanged(x, y, oldX, oldY));
    }

    public static int getCoreType() {
        return CORE_TYPE_ANDROID;
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** The system view that shows the page. */
    public View getView() {
        return core;
    }

    /** The kernel's own view; here the system view too. */
    public View getCoreView() {
        return core;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public UCExtension getUCExtension() {
        return extension;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public void loadUrl(String url) {
        core.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> extraHeaders) {
        core.loadUrl(url, extraHeaders);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        core.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        core.evaluateJavascript(script, resultCallback);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        core.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        core.removeJavascriptInterface(name);
    }

    public String getUrl() {
        return core.getUrl();
    }

    public String getTitle() {
        return core.getTitle();
    }

    public int getProgress() {
        return core.getProgress();
    }

    public boolean canGoBack() {
        return core.canGoBack();
    }

    public void goBack() {
        core.goBack();
    }

    public void reload() {
        core.reload();
    }

    public void stopLoading() {
        core.stopLoading();
    }

    public void onPause() {
        core.onPause();
    }

    public void onResume() {
        core.onResume();
    }

    /** Whether the core may start downloads itself; the download listener is told either way. */
    public void setSupportDownload(boolean support) {
        supportDownload = support;
    }

    public boolean isSupportDownload() {
        return supportDownload;
    }

    public void setDownloadListener(DownloadListener listener) {
        // A method reference adapts the UC listener to the system interface; supportDownload is
        // not consulted, and null clears the system listener.
        core.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    /** The page scrolled; subclasses hear of it here. */
    public void coreOnScrollChanged(int l, int t, int oldl, int oldt) {
        // This calls the frame's View.onScrollChanged directly, so a subclass override of
        // onScrollChanged is bypassed; subclasses hear of scrolls only by overriding
        // coreOnScrollChanged.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        coreOnVisibilityChanged(changedView, visibility);
    }

    /** This view or an ancestor changed visibility; subclasses may filter it here. */
    public void coreOnVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setVerticalScrollbarOverlay(boolean overlay) {
        core.setVerticalScrollbarOverlay(overlay);
    }

    public void destroy() {
        coreDestroy();
    }

    /** Releases the system view; later calls on a destroyed view are the caller's to skip. */
    public void coreDestroy() {
        // Repeated calls return here, so the system view is removed and destroyed at most once.
        if (destroyed) {
            return;
        }
        destroyed = true;
        // Android asks that a WebView be taken out of the view hierarchy before destroy, hence the
        // removal first.
        removeView(core);
        core.destroy();
    }

    public boolean isDestroied() {
        return destroyed;
    }

    private class CoreClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            // The client field is read at each callback, so a client set or swapped later takes
            // effect at the next event; with none, false lets the core load the url itself.
            return webViewClient != null && webViewClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            // The request is reduced to its url, so the client cannot see the method, headers or
            // frame of the navigation.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            if (webViewClient != null) {
                webViewClient.onPageStarted(WebView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            if (webViewClient != null) {
                webViewClient.onPageFinished(WebView.this, url);
            }
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            if (webViewClient != null) {
                webViewClient.doUpdateVisitedHistory(WebView.this, url, isReload);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            if (webViewClient != null) {
                webViewClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        }

        /**
         * Since API 23 the system calls this form, not the one above; the default UC client passes
         * main-frame errors on to the four-argument form, so a client hears each error once.
         */
        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                    android.webkit.WebResourceError error) {
            if (webViewClient != null) {
                webViewClient.onReceivedError(WebView.this, new WebResourceRequest(request),
                        new WebResourceError(error.getErrorCode(), String.valueOf(error.getDescription())));
            }
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceResponse response) {
            if (webViewClient != null) {
                webViewClient.onReceivedHttpError(WebView.this, new WebResourceRequest(request),
                        WebResourceResponse.from(response));
            }
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                       android.net.http.SslError error) {
            if (webViewClient != null) {
                webViewClient.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
            } else {
                // Without a client the load is refused, as the system's default client also does.
                handler.cancel();
            }
        }

        @Override
        public void onFormResubmission(android.webkit.WebView view, android.os.Message dontResend,
                                       android.os.Message resend) {
            if (webViewClient != null) {
                webViewClient.onFormResubmission(WebView.this, dontResend, resend);
            } else {
                // Without a client the form is not posted again, as with the system's default
                // client.
                dontResend.sendToTarget();
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            WebResourceResponse response = webViewClient == null ? null : webViewClient.shouldInterceptRequest(WebView.this, url);
            return response == null ? null : response.toSystem();
        }

        /**
         * The system calls this form on API 21 and later; the default UC client falls back to the
         * url form, and any response goes through toSystem, which can throw for a status or reason
         * the system rejects.
         */
        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                         android.webkit.WebResourceRequest request) {
            WebResourceResponse response = webViewClient == null ? null
                    : webViewClient.shouldInterceptRequest(WebView.this, new WebResourceRequest(request));
            return response == null ? null : response.toSystem();
        }
    }

    private class CoreChromeClient extends android.webkit.WebChromeClient {
        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return webChromeClient != null && webChromeClient.onJsAlert(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return webChromeClient != null && webChromeClient.onJsConfirm(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                  android.webkit.JsPromptResult result) {
            return webChromeClient != null
                    && webChromeClient.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult(result));
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return webChromeClient != null && webChromeClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (webChromeClient != null) {
                webChromeClient.onProgressChanged(WebView.this, newProgress);
            }
        }

        @Override
        public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
            if (webChromeClient != null) {
                // A method reference adapts the system callback; with no client it is called at
                // once, so the page is told its full-screen view is gone.
                webChromeClient.onShowCustomView(view, callback::onCustomViewHidden);
            } else {
                callback.onCustomViewHidden();
            }
        }

        @Override
        public void onHideCustomView() {
            if (webChromeClient != null) {
                webChromeClient.onHideCustomView();
            }
        }

        @Override
        public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture,
                                      android.os.Message resultMsg) {
            // resultMsg is the system's own message, so a client that returns true must put an
            // android.webkit.WebView, not the UC frame, into its WebView.WebViewTransport before
            // sending it.
            return webChromeClient != null
                    && webChromeClient.onCreateWindow(WebView.this, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (webChromeClient != null) {
                webChromeClient.onReceivedTitle(WebView.this, title);
            }
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> filePathCallback,
                                         android.webkit.WebChromeClient.FileChooserParams params) {
            // filePathCallback is the system's own; a client that returns true must call
            // onReceiveValue on it, with null to cancel, or the page's file input takes no further
            // files.
            return webChromeClient != null && webChromeClient.onShowFileChooser(WebView.this, filePathCallback,
                    new WebChromeClient.FileChooserParams(params));
        }
    }
}
