/*
 * Extends the base web view client to log the start and outcome of each main page load, record
 * main-frame errors, ask the user about SSL errors, and let subclasses intercept URLs.
 * onPageStarted resets the per-navigation state: error code -1, empty message, not finished, and
 * the start time. The two onReceivedError overloads and onReceivedHttpError then fill in the
 * error. onPageFinished logs once per start, as a failure when a code was stored or as a success
 * otherwise, with the time elapsed. After the base handling, every callback except the SSL one is
 * passed on to the optional IWebViewClientCallback.
 */
package com.r2.diablo.sdk.passport.account_container.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.taobao.windvane.util.WVUrlUtil;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import com.r2.diablo.base.webview.DiabloUCWebViewClient;
import com.r2.diablo.passport_stat.local.LogParamType;
import com.r2.diablo.passport_stat.local.PassportLogBuilder;
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity;
import com.r2.diablo.sdk.passport.account_container.SslDialogStrings;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;

/**
 * 自定义的 WebViewClient
 */
public class LoginWebViewClient extends DiabloUCWebViewClient {
    /**
     * Static dispatcher; each override below, and each dialog listener, returns early when
     * InstrumentAPI.support accepts its id.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * When this has been collected, URL interception is skipped and the SSL dialog falls back to a
     * plain AlertDialog, since null is not a PassportAccountActivity.
     */
    protected WeakReference<Activity> reference;

    /**
     * The SSL dialog is shown unless both flags are false. That state means a dialog was already
     * shown and the last answer was not to continue, and in that case the error goes to the base
     * class instead.
     */
    protected boolean firstAlert = true;
    protected boolean proceed = false;

    /**
     * -1 means no error has been recorded for the current navigation.
     */
    private int mMainFrameErrorCode = -1;
    private String mMainFrameErrorMsg = "";
    /**
     * Uptime in milliseconds taken in onPageStarted; load cost is measured from it, and it is
     * zeroed after the finish log.
     */
    private long mNavStartTime = 0;
    /**
     * Lets only the first onPageFinished after a start log anything; later calls only reach the
     * callback.
     */
    private boolean mPageFinished = false;

    public LoginWebViewClient(Activity context) {
        super(context);
        reference = new WeakReference<>(context);
    }

    public LoginWebViewClient(Activity context, IWebViewClientCallback callback) {
        super(context);
        reference = new WeakReference<>(context);
        mCallback = callback;
    }

    /**
     * Null with the one-argument constructor; every forward checks for that.
     */
    private IWebViewClientCallback mCallback;

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "186022622")) {
            surgeon.surgeon$dispatch("186022622", new Object[]{this, view, url, isReload});
            return;
        }

        // Base handling runs before the callback, as in every override here.
        super.doUpdateVisitedHistory(view, url, isReload);
        if (mCallback != null) {
            mCallback.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * 日志记录时去除了 url 中的 query
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-527795720")) {
            surgeon.surgeon$dispatch("-527795720", new Object[]{this, webView, url});
            return;
        }

        super.onPageFinished(webView, url);

        // Example: a start at uptime 10000 and a finish at 10850 log a cost of 850 ms.
        if (!mPageFinished) {
            // Empty or about:blank pages are not logged, but they are still marked finished below.
            String showUrl = WVUrlUtil.removeQueryParam(url);
            long loadUrlCost = SystemClock.uptimeMillis() - mNavStartTime;
            if (!showUrl.isEmpty() && !"about:blank".equals(showUrl)) {
                // The failure record joins code and message, e.g. status 404 with reason "Not
                // Found" gives "404: Not Found".
                if (mMainFrameErrorCode != -1) {
                    PassportLogBuilder
                            .create("webview_load")
                            .addParam("result", Boolean.TRUE, LogParamType.BIZ)
                            .addParam("a1", "N", LogParamType.BIZ)
                            .addParam("a2", "failed", LogParamType.BIZ)
                            .addParam("a3", showUrl, LogParamType.BIZ)
                            .addParam("a4", mMainFrameErrorCode + ": " + mMainFrameErrorMsg, LogParamType.BIZ)
                            .addParam("a5", loadUrlCost, LogParamType.BIZ)
                            .commitAsync();
                } else {
                    PassportLogBuilder
                            .create("webview_load")
                            .addParam("result", Boolean.TRUE, LogParamType.BIZ)
                            .addParam("a1", "Y", LogParamType.BIZ)
                            .addParam("a2", "pageFinished", LogParamType.BIZ)
                            .addParam("a3", showUrl, LogParamType.BIZ)
                            .addParam("a4", loadUrlCost, LogParamType.BIZ)
                            .commitAsync();
                }
            }

            // Set even when logging was skipped, so a repeated finish for the same navigation is
            // not logged.
            mPageFinished = true;
            mNavStartTime = 0;
        }
        if (mCallback != null) {
            mCallback.onPageFinished(webView, url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "505030549")) {
            surgeon.surgeon$dispatch("505030549", new Object[]{this, webView, url, bitmap});
            return;
        }

        super.onPageStarted(webView, url, bitmap);

        // Cleared before the new page loads so that an error from the previous page cannot mark
        // this one as failed.
        mMainFrameErrorCode = -1;
        mMainFrameErrorMsg = "";
        mPageFinished = false;
        mNavStartTime = SystemClock.uptimeMillis();
        String showUrl = WVUrlUtil.removeQueryParam(url);
        // about:blank or empty is out log;
        if (showUrl.isEmpty() || "about:blank".equals(showUrl)) {
        } else {
            PassportLogBuilder
                    .create("webview_load")
                    .addParam("result", Boolean.TRUE, LogParamType.BIZ)
                    .addParam("a1", "Y", LogParamType.BIZ)
                    .addParam("a2", "pageStarted", LogParamType.BIZ)
                    .addParam("a3", showUrl, LogParamType.BIZ)
                    .commitAsync();
        }
        // The callback receives the original URL, query included.
        if (mCallback != null) {
            mCallback.onPageStarted(webView, url, bitmap);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1956169203")) {
            surgeon.surgeon$dispatch("1956169203", new Object[]{this, webView, errorCode, description, failingUrl});
            return;
        }

        super.onReceivedError(webView, errorCode, description, failingUrl);
        // This overload carries no request, so its error is stored without a main-frame check.
        mMainFrameErrorCode = errorCode;
        mMainFrameErrorMsg = description;
        if (mCallback != null) {
            mCallback.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1993410556")) {
            surgeon.surgeon$dispatch("-1993410556", new Object[]{this, webView, request, errorResponse});
            return;
        }

        super.onReceivedHttpError(webView, request, errorResponse);
        // Only main-frame statuses count, so a failed sub-resource does not make the page log as
        // failed.
        if (request.isForMainFrame()) {
            mMainFrameErrorCode = errorResponse.getStatusCode();
            mMainFrameErrorMsg = errorResponse.getReasonPhrase();
        }
        if (mCallback != null) {
            mCallback.onReceivedHttpError(webView, request, errorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1322324651")) {
            surgeon.surgeon$dispatch("-1322324651", new Object[]{this, webView, handler, sslError});
            return;
        }
        // Written on every SSL error, before deciding whether to prompt.
        Log.e("WebViewActivity", "已忽略证书校验的错误！");

        Activity context = reference.get();
        // Reached only after a dialog has been shown and the last answer was cancel.
        if (!firstAlert && !proceed) {
            super.onReceivedSslError(webView, handler, sslError);
        } else {
            String title = webView.getContext().getResources().getString(SslDialogStrings.title);
            String message = webView.getContext().getResources().getString(SslDialogStrings.message);
            String positiveButton = webView.getContext().getResources().getString(SslDialogStrings.positiveButton);
            // Proceeding sets proceed, so the next SSL error shows the dialog again.
            DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "1421391647")) {
                        surgeon1.surgeon$dispatch("1421391647", new Object[]{this, dialog, which});
                        return;
                    }

                    handler.proceed();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    proceed = true;
                }
            };

            String negativeButton = webView.getContext().getResources().getString(SslDialogStrings.negativeButton);
            // Cancelling clears proceed, so later SSL errors go straight to the base class.
            DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "-902636192")) {
                        surgeon1.surgeon$dispatch("-902636192", new Object[]{this, dialog, which});
                        return;
                    }

                    handler.cancel();
                    proceed = false;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            };

            // A PassportAccountActivity shows the dialog through its own alert method, and
            // firstAlert is cleared right after that call.
            if (context instanceof PassportAccountActivity) {
                ((PassportAccountActivity) context).alert(title, message, positiveButton, positiveClick, negativeButton, negativeClick);
                firstAlert = false;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
                builder.setPositiveButton(positiveButton, positiveClick);
                // The cancel choice is placed on the neutral button, not the negative one.
                builder.setNeutralButton(negativeButton, negativeClick);
                // Dismissing with back or by touching outside acts like the cancel button, but
                // without an explicit dismiss.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                        proceed = false;
                    }
                });
                // firstAlert is cleared only when show succeeds, so a failed show leaves the next
                // SSL error prompting again.
                try {
                    AlertDialog dialog = builder.create();
                    dialog.setTitle(title);
                    dialog.setMessage(message);
                    dialog.show();
                    firstAlert = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 供子类重写的 url 拦截逻辑，默认不拦截
     */
    protected boolean overrideUrlLoading(WebView view, String url) {
        // Returns false by default, so the base class decides every URL.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2034868501")) {
            return (boolean) surgeon.surgeon$dispatch("2034868501", new Object[]{this, view, url});
        }

        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1932776")) {
            return (boolean) surgeon.surgeon$dispatch("1932776", new Object[]{this, view, url});
        }

        // Interception runs only while the Activity is alive; an exception from a subclass is
        // logged and counts as not handled.
        Activity context = reference.get();
        boolean result = false;
        if (null != context) {
            try {
                result = overrideUrlLoading(view, url);
            } catch (Exception e) {
                Log.e("WebViewActivity", "webview内跳转地址有问题" + url, e);
            }
        }
        // A true from the subclass skips the base handling entirely.
        if (result) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 主框架请求出错时记录错误码与描述
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1826285845")) {
            surgeon.surgeon$dispatch("-1826285845", new Object[]{this, view, request, error});
            return;
        }

        super.onReceivedError(view, request, error);
        // Only main-frame failures are stored; the description is a CharSequence and is converted
        // for the log message.
        if (request.isForMainFrame()) {
            mMainFrameErrorCode = error.getErrorCode();
            mMainFrameErrorMsg = error.getDescription().toString();
        }

        if (mCallback != null) {
            mCallback.onReceivedError(view, request, error);
        }
    }
}
