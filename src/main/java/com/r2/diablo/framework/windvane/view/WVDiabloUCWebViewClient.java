/*
 * Web view client that times each page load, reports start, finish, failure and timeout through a
 * callback, shows an error page for main-frame failures, and sends non-http links to other apps.
 * onPageStarted records the start time and URL and posts a 30-second timeout task; onPageFinished
 * and both error paths remove that task and tell the bridge source the load is complete.
 * handleError shows the error page, reports the failure and remembers the failing URL. The timeout
 * task only reports a failure and does not stop the load.
 */
package com.r2.diablo.framework.windvane.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.taobao.windvane.webview.WVWebView;

import androidx.annotation.RequiresApi;

import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.base.webview.DiabloUCWebViewClient;
import com.r2.diablo.base.webview.DiabloUCWebViewClientProxy;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.List;

public class WVDiabloUCWebViewClient extends DiabloUCWebViewClient {

    /**
     * 30000 ms from page start before the timeout task reports a failure.
     */
    private static final long TIME_OUT = 30 * 1000l;

    private long startTime = 0;
    private String mLastErrorUrl = "";


    private static final String WEB_ERROR_SSL = "web_error_ssl";
    private static final String WEB_ERROR_CONNECT_SERVER = "web_error_connect_server";
    private static final String WEB_ERROR_SERVER_ERROR = "web_error_server_error";
    private static final String WEB_ERROR_JS = "web_error_js";

    /**
     * Error code passed to the callback when the timeout fires.
     */
    private static final int MSG_LOAD_TIMEOUT = 408;

    String mCurrentUrl;

    public WVDiabloUCWebViewClient(Context context) {
        super(context);
    }

    public WVDiabloUCWebViewClient(Context context, DiabloUCWebViewClientProxy mDelegate) {
        super(context, mDelegate);
    }

    /**
     * 错误处理
     */
    private void handleError(WebView view, String failingUrl, int errorCode, String description) {
        // Order matters: the error page is shown first, then the failure is reported, then the
        // failing URL is remembered.
        showErrorPage(view, errorCode, description);
        // 回调出去失败原因
        if (clientCallback != null) {
            clientCallback.onWebViewClientPageFailed(failingUrl, errorCode, description);
        }

        mLastErrorUrl = failingUrl;
    }

    /**
     * 移除超时闹钟
     */
    private void removeTimeOutMsg(WebView webView) {
        // A null web view, as passed by onDestroy, skips the bridge notification and only removes
        // the timeout task.
        if (webView instanceof IWVBridgeSource) {
            ((IWVBridgeSource) webView).onPageLoadComplete(null);
        }
        executor.ThreadUtils.removeTask(timeOutRun);
    }

    private void showErrorPage(WebView webView, int errorCode, String description) {
        if (webView instanceof DiabloUCWebView) {
            ((DiabloUCWebView) webView).getWVBridgeSource().onPageLoadComplete(String.valueOf(errorCode), description);
            // The error page is loaded 200 ms later on the view's queue rather than inside the
            // client callback.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((DiabloUCWebView) webView).getWvUIModel().loadErrorPage();
                }
            }, 200);

            // Set only when no error page is showing yet.
            if (!((DiabloUCWebView) webView).getWvUIModel().isErrorShow()) {
                isReloadFlag = true;
            }
        }
    }

    /**
     * Only ever set to true in this class; once true, every later page start clears mLastErrorUrl.
     */
    private boolean isReloadFlag;

    public void onDestroy() {
        removeTimeOutMsg(null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        removeTimeOutMsg(view);
        // Elapsed milliseconds since onPageStarted, measured with the uptime clock.
        AppLog.Logger3.info("BaseWebView: onPageFinished loading cost time:" + (SystemClock.uptimeMillis() - startTime));
        if (clientCallback != null) {
            clientCallback.onWebViewClientPageFinished(url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        startTime = SystemClock.uptimeMillis();
        mCurrentUrl = url;
        //开始倒计时
        executor.ThreadUtils.postDelayed(TIME_OUT, timeOutRun);
        if (isReloadFlag) {
            mLastErrorUrl = "";
        }
        // 通知出去开始加载
        if (clientCallback != null) {
            clientCallback.onWebViewClientPageStart(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        removeTimeOutMsg(view);
        // From API 23 on, the resource-error overload handles failures, so this one only removes
        // the timeout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        //兼容老版本-->6.0以上跳过
        AppLog.Logger3.info("BaseWebView: onReceivedError，failingUrl：" + failingUrl + " " + description + " " + errorCode);
        handleError(view, failingUrl, errorCode, description);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(view, sslErrorHandler, sslError);

        // The URL from the last page start is reported as the failing one, with code -1.
        handleError(view, mCurrentUrl, -1, "证书校验失败");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            if (url.startsWith("intent://")) {
                Intent intent;
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                List<ResolveInfo> resolves = webView.getContext().getPackageManager().queryIntentActivities(intent, 0);
                // Launched only if some activity resolves it and the context is an Activity; if
                // startActivityIfNeeded returns false, control falls through to super.
                if (resolves.size() > 0) {
                    if (webView.getContext() instanceof Activity) {
                        if (((Activity) webView.getContext()).startActivityIfNeeded(intent, -1)) {
                            return true;
                        }
                    }
                }
            } else if (!url.startsWith("http")) {
                // Any other scheme not starting with http, which also covers https, such as tel:
                // or mailto:, is opened with ACTION_VIEW in a new task and not loaded in the page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                webView.getContext().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
        }
        // Parse or launch failures are swallowed and end here, as does any http or https URL.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * 网页加载超时
     */
    private Runnable timeOutRun = new Runnable() {
        @Override
        public void run() {
            // Only reports a failure with code 408; the page keeps loading and no error page is
            // shown.
            if (clientCallback != null) {
                clientCallback.onWebViewClientPageFailed(mCurrentUrl, MSG_LOAD_TIMEOUT, WEB_ERROR_CONNECT_SERVER);
            }
        }
    };

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        AppLog.Logger3.info("BaseWebView: onReceivedError " + request.isForMainFrame() + " " + error.getDescription() + " " + error.getErrorCode());
        // Only main-frame errors show the error page; subresource failures are just logged.
        if (request.isForMainFrame()) {
            AppLog.Logger3.info("BaseWebView: " + request.getUrl());
            // A null request URL is passed on as null.
            handleError(view, request.getUrl() != null ? request.getUrl().toString() : null, error.getErrorCode(),
                    error.getDescription().toString());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * Receives start, finish and failure notices; each use checks it for null.
     */
    private WVDiabloWebViewClientCallback clientCallback;

    public void setClientCallback(WVDiabloWebViewClientCallback clientCallback) {
        this.clientCallback = clientCallback;
    }

    @Override
    public void showPageError(WVWebView wvWebView, int errorCode, String errorMsg) {
        super.showPageError(wvWebView, errorCode, errorMsg);
    }
}
