/*
 * Connects a UC WebView to a WebViewListener by forwarding page start, finish and failure events,
 * and by deciding which URLs are loaded in the page and which are sent to in-app screens, login or
 * other apps. onPageStarted records mCurrentUrl and posts timeOutRun for 30 seconds. Page finish,
 * main-frame errors and onDestroy all go through removeTimeOutMsg to cancel it, so a page that
 * does neither is reported as failed with code 408. Every error path goes through handleError,
 * which cancels the timeout, shows the error UI and then reports the failure.
 */
package com.gallafen.browser.ucwebview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import androidx.annotation.RequiresApi
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.browser.utils.SchemeWhiteList
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.webview.DiabloUCWebView
import com.r2.diablo.base.webview.DiabloUCWebViewClient
import com.r2.diablo.sdk.passport.account.connect.entry.shouldOverrideUrlLoading as checkPassportConnect
import com.uc.webview.export.SslErrorHandler
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebView
import logging.AppLog
import account.PassportAccount
import threading.ThreadUtils
import app.webview.WebViewListener
import java.net.URISyntaxException

/**
 * When callback is null, events are still logged and timeouts still posted, but no listener is
 * told anything.
 */
class JymUcWebViewClient(context: Context?, val callback: WebViewListener?) : DiabloUCWebViewClient(context) {
    /**
     * Set in onPageStarted. It is read by the timeout and by the SSL error report, so both report
     * the last started page rather than the URL of the failing request.
     */
    var mCurrentUrl: String? = null

    /**
     * A single Runnable instance is used so that the post in onPageStarted and the remove in
     * removeTimeOutMsg refer to the same object.
     */
    private var timeOutRun = Runnable {
        AppLog.log("JymUcWebViewClient: load web 超时 url = ${mCurrentUrl}")
        callback?.onWebViewClientPageFailed(mCurrentUrl, 408, "web_error_connect_server", "timeout")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The timeout is cleared before the progress check, so a finish below 100 still cancels
        // it, though no finish is reported.
        removeTimeOutMsg(view)
        //只在页面加载完成时回调
        if (view?.progress == 100) {
            callback?.onWebViewClientPageFinished(url)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        mCurrentUrl = url
        super.onPageStarted(view, url, favicon)
        AppLog.log("JymUcWebViewClient: onPageStarted loading ")
        // Each page start posts the timeout again.
        ThreadUtils.postDelayed(30 * 1000L, timeOutRun)
        callback?.onWebViewClientPageStart(url)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        AppLog.log("JymUcWebViewClient: onReceivedError，failingUrl=$failingUrl, description=$description, errorCode = $errorCode")
        // Kotlin's toString on a null description yields the text "null", not null.
        handleError(view, failingUrl, errorCode, description.toString(), "receive")
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        val code = errorResponse?.statusCode
        val errorType = errorResponse?.reasonPhrase
        val url = request?.url?.toString()
        AppLog.log("JymUcWebViewClient: onReceivedHttpError: code = $code, errorType = $errorType, url = $url")
        // Only main-frame HTTP errors show the error page and report a failure. Subresource errors
        // are only logged.
        if (request?.isForMainFrame == true) {
            handleError(view, request.url?.toString(), errorResponse?.statusCode ?: 0, "receive_http", "receive_http")
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        AppLog.log("JymUcWebViewClient: onReceivedSslError error = ${error?.url}, errorType = ${error?.primaryError}")

        // Cancelling stops the load. The report then uses mCurrentUrl, with primaryError as the
        // code, or 0 when error is null.
        handler?.cancel()
        handleError(view, mCurrentUrl, error?.primaryError ?: 0, "receive_ssl", "receive_ssl")
    }

    /**
     * Checks run in order and the first match wins. For example, an "alipays:" URL never reaches
     * the whitelist branches. Returning true keeps the WebView from loading the URL.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        AppLog.log("JymUcWebViewClient: shouldOverrideUrlLoading url = $url")
        try {
            if (url != null && url.contains("tbconversation/fulfillment")) {
                Navigation.jumpTo(url, null)
                return true
            }
            //如果是登录页跳转进入app内登录页
            if (url != null && url.contains("m.shop.example/session/login")) {
                // redirectUrl may be null or empty. In that case the login still runs, but nothing
                // is opened afterwards.
                var redirectUrl = Uri.parse(url).getQueryParameter("redirectUrl")

                UserLoginHelper.loginThen(
                    Runnable {
                        if (!redirectUrl.isNullOrEmpty()){
                            Navigation.jumpTo(redirectUrl, null)
                            return@Runnable
                        }
                    },
                    true
                )
                return true
            }
            //支付宝 scheme 交给外部应用处理
            if (url != null &&  url.startsWith("alipays:")) {
                var intent: Intent?
                try {
                    // Clearing component and selector leaves the intent to be resolved from its
                    // URI data plus the BROWSABLE category, rather than from an explicit target.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent?.addCategory("android.intent.category.BROWSABLE")
                    intent?.component = null
                    intent?.selector = null
                } catch (e: URISyntaxException) {
                    // A malformed alipays URI returns false, so the WebView handles it itself.
                    return false
                }

                if (intent == null) {
                    return true
                } else {
                    try {
                        // If the view's context is not an Activity, nothing is launched, yet true
                        // is still returned.
                        val activity = (view?.context as? Activity)
                        activity?.startActivityIfNeeded(intent, -1)
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                return true
            } else if (url != null && url.startsWith("mqqwpa")) {
                //交给系统打开该地址
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view?.context?.startActivity(intent)
                } catch (e: Exception) {
                }

                return true
            } else if (PassportAccount.getInstance().connectComponent.isSupportScheme(Uri.parse(url ?: ""))) {
                Uri.parse(url).apply {
                    // checkPassportConnect runs on the parsed Uri as its receiver. A true first
                    // value means the passport component consumed the URL.
                    val (ret, msg) = checkPassportConnect()

                    if (ret) {
                        //处理过了
                        return true
                    } else {
                        return if (SchemeWhiteList.isSchemeWhiteListed(url)) {
                            try {
                                // A null view or a non-Activity context throws here. The exception
                                // is caught, logged, and the URL is still reported as handled.
                                val activity = (view!!.context as Activity)
                                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME) ?: return true
                                intent.addCategory("android.intent.category.BROWSABLE")
                                intent.component = null
                                intent.selector = null

                                activity.startActivityIfNeeded(intent, -1)
                            } catch (e: java.lang.Exception) {
                                AppLog.logError(e)
                            }
                            return true
                        } else {
                            // A passport-supported scheme that is neither consumed nor whitelisted
                            // gets the base client's decision.
                            super.shouldOverrideUrlLoading(view, url)
                        }
                    }
                }
            } else if (SchemeWhiteList.isSchemeWhiteListed(url)) {
                try {
                    val activity = (view!!.context as Activity)
                    // A null parsed intent ends handling with true and launches nothing.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME) ?: return true
                    intent.addCategory("android.intent.category.BROWSABLE")
                    intent.component = null
                    intent.selector = null

                    activity.startActivityIfNeeded(intent, -1)
                } catch (e: java.lang.Exception) {
                    AppLog.logError(e)
                }
                return true
            } else if (url != null && !url.startsWith("http")) {
                //非 http 地址不交给 WebView 加载
                return true
            }
        } catch (e: Exception) {
            // Any exception thrown by the branches above falls through to the base client's
            // decision below.
            AppLog.logError(e)
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        var url = request?.url?.toString()
        var isForMainFrame = request?.isForMainFrame
        var description = error?.description
        var errorCode = error?.errorCode
        AppLog.log("JymUcWebViewClient: onReceivedError isForMainFrame = $isForMainFrame description = $description errorCode=$errorCode  url = $url")
        if (request?.isForMainFrame == true) {
            // Main frame only. A null error gives code 0 and the description "null".
            handleError(view, url, error?.errorCode ?: 0, error?.description.toString(), "receive")
        }
    }

    /**
     * The order matters: the timeout is cancelled first, so a 408 report cannot follow this
     * failure report.
     */
    private fun handleError(view: WebView?, url: String?, errorCode: Int, description: String?, type: String?) {
        removeTimeOutMsg(view)
        showErrorPage(view)
        callback?.onWebViewClientPageFailed(url, errorCode, description, type)
    }

    /**
     * The bridge source is notified only when the view is a DiabloUCWebView. A null view, as
     * passed from onDestroy, skips it and only cancels the timeout.
     */
    private fun removeTimeOutMsg(view: WebView?) {
        (view as? DiabloUCWebView)?.wvBridgeSource?.onPageLoadComplete(null)
        //取消定时任务
        ThreadUtils.remove(timeOutRun)
    }

    /**
     * Other WebView types get no error UI, but handleError still reports the failure.
     */
    private fun showErrorPage(view: WebView?) {
        if (view is DiabloUCWebView) {
            callback?.onShowError()
        }
    }

    /**
     * Should be called when the owner is torn down, so a pending timeout does not report against a
     * destroyed page.
     */
    fun onDestroy() {
        removeTimeOutMsg(null)
    }

    /**
     * The form is always resent without asking the user, and dontResend is ignored.
     */
    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message) {
        resend.sendToTarget()
    }
}
