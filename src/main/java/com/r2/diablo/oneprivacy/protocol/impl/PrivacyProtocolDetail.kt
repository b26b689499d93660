/*
 * Shows a privacy protocol page inside a bottom dialog that holds a WebView, a state view and a
 * progress bar. The public showProtocol(Activity, ProtocolInfo) builds the view from a layout,
 * wires the toolbar and WebView, sizes the dialog, then loads the protocol URL. The inner chrome
 * and web clients share the page-started, title-received and error fields: a page start resets
 * them, a received title shows content, and a page finish picks the error or content state.
 * buildDetailView must run before anything that reaches the WebView, and dismissing the dialog
 * destroys that WebView.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import applog.Logger
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.util.ProcessUtils
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.impl.uikit.view.ITipsView
import com.r2.diablo.oneprivacy.impl.uikit.view.PrivacyStateView
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDetail
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.ProtocolViewIds
import com.r2.diablo.oneprivacy.protocol.ProtocolLayoutIds
import com.r2.diablo.oneprivacy.protocol.ProtocolButtonIds

/**
 *  隐私协议详情：在底部弹窗中通过WebView加载协议页面
 */
open class PrivacyProtocolDetail : IPrivacyProtocolDetail {

    /**
     * Set during buildDetailView and read through getMWebView, which throws while this is still
     * null.
     */
    @JvmField
    protected var mWebView: WebView? = null

    private var mStateView: PrivacyStateView? = null

    private var mProgressBar: ProgressBar? = null

    private var ivClose: View? = null

    /**
     * Kept so that the retry handlers in showErrorState can reload the last protocol.
     */
    private var protocolInfo: ProtocolInfo? = null

    private var tvTitle: TextView? = null

    /**
     * 加载页面异常时候的错误码
     */
    private var mErrorCode: Int? = null

    /**
     * 主链接加载异常时候的错误码
     */
    private var mMainFameErrorCode: Int? = null

    /**
     * 主链接加载异常时候的错误信息
     */
    private var mMainFameErrorMessage: String? = null


    /**
     * 页面开始加载标识
     */
    private var mPageStarted: Boolean = false

    /**
     * onReceivedTitle方法已调用
     */
    private var mShownInTitleReceived: Boolean = false

    protected fun getProtocolInfo(): ProtocolInfo? {
        return protocolInfo
    }

    protected fun setProtocolInfo(protocolInfo: ProtocolInfo?) {
        this.protocolInfo = protocolInfo
    }

    protected open fun getTvTitle(): TextView? {
        return tvTitle
    }

    protected open fun setTvTitle(tvTitle: TextView?) {
        this.tvTitle = tvTitle
    }

    open fun getLayoutId(): Int {
        return ProtocolLayoutIds.protocolDetail
    }

    /**
     * Inflates the layout, caches its views, then sets up the toolbar and the WebView in that
     * order, returning the root view for the dialog.
     */
    open fun buildDetailView(context: Context): View {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = ProcessUtils.getMyProcessName()
            // The main process is named after the package, so only secondary processes get a data
            // directory suffix. The platform requires each process that uses WebView to have its
            // own data directory.
            if (context.packageName != processName) {
                try {
                    // Throws IllegalStateException once WebView is already in use in this process;
                    // that case is only logged, because a suffix is already fixed.
                    WebView.setDataDirectorySuffix(processName)
                } catch (e: IllegalStateException) {
                    Logger.debug("WebView >> data directory suffix already fixed in this process")
                }
            }
        }
        val contentView = LayoutInflater.from(context).inflate(getLayoutId(), null)
        mStateView = contentView.findViewById(ProtocolViewIds.stateView)
        mProgressBar = contentView.findViewById(ProtocolViewIds.progressBar)
        val webView = contentView.findViewById<WebView>(ProtocolViewIds.webview)
        setMWebView(webView)
        initToolbar(context, contentView)
        // Looks up the same WebView again and stores it, so subclasses overriding initWebView
        // still get mWebView set.
        initWebView(context, contentView)
        return contentView
    }

    open fun initToolbar(context: Context, contentView: View) {
        // 设置标题
        setTvTitle(contentView.findViewById(ProtocolViewIds.tvTitle))
        // 设置关闭点击
        ivClose = contentView.findViewById(ProtocolViewIds.ivClose)
    }

    open fun initWebView(context: Context, contentView: View) {
        val webView = contentView.findViewById<WebView>(ProtocolViewIds.webview)
        setMWebView(webView)
        initWebViewSettings(context)
        getMWebView().setBackgroundColor(Color.TRANSPARENT)
        getMWebView().setWebChromeClient(ProgressChromeClient())
        getMWebView().setWebViewClient(DetailWebViewClient())
    }

    @SuppressLint("SetJavaScriptEnabled")
    open fun initWebViewSettings(context: Context) {
        // Appends the app name and version to the default agent, e.g. default UA + "
        // Demo/android/1.2.0" when appName is "Demo" and appVersion is "1.2.0".
        val webSettings = getMWebView().getSettings()
        // 设置UA
        val userAgent = String.format(
            "%s %s/android/%s", webSettings.userAgentString,
            DiablobaseApp.getInstance().options.appName,
            DiablobaseApp.getInstance().options.appVersion
        )
        webSettings.userAgentString = userAgent
        // 页面自适应屏幕，禁用缩放
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.builtInZoomControls = false
        webSettings.setSupportZoom(false)
        // 禁用H5缓存
        webSettings.setAppCacheEnabled(false)
        // 支持js
        webSettings.javaScriptEnabled = true
        // JavaScript stays on, while content access and file-URL access are turned off.
        webSettings.allowContentAccess = false
        @Suppress("DEPRECATION")
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.displayZoomControls = false
    }

    /**
     * Does nothing until buildDetailView has found the state view; the same holds for
     * showContentState and showErrorState.
     */
    protected fun showLoadingState() {
        if (mStateView != null) {
            mStateView!!.setViewState(3)
        }
    }

    protected fun showContentState() {
        if (mStateView != null) {
            mStateView!!.setViewState(0)
        }
    }

    /**
     * 设置网页标题
     *
     * @param title 网页标题
     */
    open fun setTitle(title: String) {
        // Only fills an empty title, so the protocol name set before loading is kept and later
        // page titles from onReceivedTitle do not replace it.
        if (getTvTitle() != null) {
            if (TextUtils.isEmpty(getTvTitle()!!.text)) {
                getTvTitle()!!.text = title
            }
        }
    }

    /**
     * Offers a retry in one of two ways: the ITipsView retry button, or a click anywhere on a
     * plain error view. Both reload the stored protocolInfo.
     */
    protected fun showErrorState() {
        if (mStateView != null) {
            mStateView?.setViewState(1)
            val errorView = mStateView?.getStateView(1)
            if (errorView is ITipsView) {
                errorView.setRetryButton(
                    ProtocolButtonIds.retry,
                    View.OnClickListener {
                        if (protocolInfo != null) {
                            showProtocol(protocolInfo!!)
                        }
                    }
                )
            } else if (errorView != null) {
                errorView.setOnClickListener {
                    if (protocolInfo != null) {
                        showProtocol(protocolInfo!!)
                    }
                }
            }
        }
    }

    /**
     * Stores the info first, so that even an empty URL leaves something for retry to reload.
     */
    protected fun showProtocol(protocolInfo: ProtocolInfo) {
        setProtocolInfo(protocolInfo)
        val url = protocolInfo.url
        // An empty or null URL never reaches the WebView; it shows the error state with retry
        // wired.
        if (TextUtils.isEmpty(url)) {
            Logger.warn("WebView >> url is empty")
            showErrorState()
            return
        }
        val uri: Uri
        try {
            uri = Uri.parse(url)
        } catch (e: Exception) {
            Logger.warn("WebView >> Fail to parse url: %s", url)
            // A parse failure switches to the error state directly, without wiring a retry
            // listener.
            mStateView!!.setViewState(1)
            return
        }
        // Rebuilds the parsed URI unchanged before loading it.
        val uriBuilder = uri.buildUpon()
        val finalUrl = uriBuilder.build().toString()
        getMWebView().loadUrl(finalUrl)
    }

    override fun showProtocol(activity: Activity?, protocolInfo: ProtocolInfo) {
        // A null or finishing activity gets no dialog and no load.
        if (activity == null || activity.isFinishing) {
            return
        }
        val detailView = buildDetailView(activity)
        val diabloDialog = DiabloDialog.Builder(activity)
            .setView(detailView).create()
        if (diabloDialog.window != null) {
            if (diabloDialog.window?.decorView != null) {
                diabloDialog.window?.decorView?.setPadding(0, 0, 0, 0)
            }
        }
        val screenHeight = ViewUtils.getScreenHeight(activity)
        val lp = if (diabloDialog.window != null) {
            diabloDialog.window?.attributes
        } else {
            null
        }
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        if (lp != null) {
            // The dialog takes 80% of the screen height, e.g. 2400 px gives (2400 * 0.80f).toInt()
            // = 1920 px, and the full width.
            lp.height = (screenHeight * 0.80f).toInt()
        }
        if (diabloDialog.window != null) {
            diabloDialog.window?.setAttributes(lp)
        }
        diabloDialog.showBottom()
        // Every dismissal, including the one from the close button, destroys this WebView; a new
        // showProtocol call builds a fresh view.
        diabloDialog.setOnDismissListener {
            onDestroy()
        }
        // protocolInfo.name must be non-null here, or the !! throws before anything loads.
        setTitle(protocolInfo.name!!)
        setCloseClickListener { diabloDialog.dismiss() }
        showProtocol(protocolInfo)
    }

    protected fun getMWebView(): WebView {
        // Throws UninitializedPropertyAccessException if called before buildDetailView or
        // setMWebView.
        return mWebView ?: throw UninitializedPropertyAccessException("mWebView")
    }

    protected fun setMWebView(webView: WebView) {
        mWebView = webView
    }

    fun onDestroy() {
        // After destroy the WebView must not be used again by this instance.
        getMWebView().destroy()
    }

    fun getIvClose(): View? {
        return ivClose
    }

    fun setIvClose(ivClose: View?) {
        this.ivClose = ivClose
    }

    open fun setCloseClickListener(clickListener: View.OnClickListener) {
        // Does nothing when the layout has no close view.
        if (ivClose != null) {
            ivClose?.setOnClickListener(clickListener)
        }
    }

    /**
     * 设置H5加载进度条
     */
    inner class ProgressChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView, progress: Int) {
            super.onProgressChanged(view, progress)
            // Values above 100 are ignored; the bar shows on each update and onPageFinished hides
            // it.
            if (progress > 100) {
                return
            }
            mProgressBar?.visibility = View.VISIBLE
            mProgressBar?.progress = progress
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // Titles arriving outside a started, unfinished load are ignored. When a title is
            // accepted, the content state is shown and onPageFinished learns that through
            // mShownInTitleReceived.
            if (mPageStarted == false) {
                return
            }
            setTitle(title)
            showContentState()
            mShownInTitleReceived = true
        }
    }

    open inner class DetailWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            Logger.debug("WebView >> overrideUrl: %s", url)
            // Returning true cancels only empty URLs; every other link loads inside this same
            // WebView.
            return TextUtils.isEmpty(url)
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Logger.debug("WebView >> onPageStarted: " + url)
            showLoadingState()
            // Resets the per-load flags and errors, so a failure on an earlier page cannot turn
            // this page into the error state.
            mPageStarted = true
            mShownInTitleReceived = false
            mErrorCode = null
            mMainFameErrorCode = null
            mMainFameErrorMessage = null
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            Logger.debug("WebView >> onPageFinished: " + url)
            mPageStarted = false;
            // If a title was received, content wins even when an error was recorded; otherwise any
            // recorded error code gives the error state, and none gives content.
            if (!mShownInTitleReceived) {
                if (mErrorCode != null) {
                    showErrorState()
                } else {
                    showContentState()
                }
            } else {
                showContentState()
            }
            mProgressBar?.visibility = View.GONE
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            var errorMsg = errorResponse.statusCode.toString() + " " + errorResponse.reasonPhrase
            errorMsg += " " + request.url
            if (request.isForMainFrame) {
                mMainFameErrorCode = errorResponse.statusCode
                mMainFameErrorMessage = errorResponse.reasonPhrase
            }
            Logger.debug("WebView >> WebViewClient >> onReceivedHttpError: %s", errorMsg)
            // Set for any failing request, including subresources, so a failed image can bring up
            // the error state if no title arrived.
            mErrorCode = errorResponse.statusCode
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            var errorMsg = error.errorCode.toString() + " " + error.description
            errorMsg += " " + request.url

            if (request.isForMainFrame) {
                mMainFameErrorCode = error.errorCode
                mMainFameErrorMessage = error.description?.toString()
            }
            Logger.debug("WebView >> WebViewClient >> onReceivedError: %s", errorMsg)
            // Like the HTTP case, a network error on any resource, not just the main frame, counts
            // toward the error state.
            mErrorCode = error.errorCode
        }

        /**
         * 已弃用的回调，用于低版本系统的异常处理。
         */
        override fun onReceivedError(
            view: WebView, errorCode: Int, description: String, failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            val errorMsg = "$errorCode $description $failingUrl"
            Logger.debug("WebView >> WebViewClient >> onReceivedError: $errorMsg")
            mErrorCode = errorCode
            // This callback has no main-frame flag, so the main frame is detected by comparing the
            // failing URL with the WebView's current URL.
            if (failingUrl == view.url) {
                mMainFameErrorCode = errorCode
                mMainFameErrorMessage = description
            }
        }

        /**
         * Does not call super; it cancels the request on any certificate error, and does nothing
         * when the handler is null.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            if (handler != null) {
                // 证书校验失败时中止加载
                handler.cancel()
            }
        }
    }
}
