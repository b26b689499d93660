/*
 * A UC-based WebView that, on construction, turns off in-view downloads and sends each download
 * URL to an external ACTION_VIEW intent. It also applies fixed settings: no zoom, DOM storage,
 * database and app cache on, mixed-content compatibility, and a user agent from UserAgentUtils.
 * The view passes the vertical scroll offset to an optional ScrollListener. Through
 * setWebViewVisibility, callers can take over visibility dispatch. After that, engine visibility
 * changes reach the superclass only when they match the requested state.
 */
package com.gallafen.browser.ucwebview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import com.gallafen.browser.utils.UserAgentUtils
import com.r2.diablo.base.webview.DiabloUCWebView
import com.uc.webview.export.WebSettings
import com.uc.webview.export.WebView
import logging.Logger3

class JymUcWebView : DiabloUCWebView {

    /**
     * Every constructor runs initWebView after the superclass is built, so the same settings apply
     * however the view is created.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initWebView(context)
    }

    constructor(context: Context) : super(context) {
        initWebView(context)
    }

    companion object {
        private const val TAG = "JymUcWebView"
    }

    private var mScrollListener: ScrollListener? = null
    /**
     * True once setWebViewVisibility has been called; switches coreOnVisibilityChanged into
     * filtering mode.
     */
    private var mNeedInterceptVisibility: Boolean = false
    /**
     * The visibility last requested through setWebViewVisibility, used as the filter for engine
     * events.
     */
    private var mIsVisibility = false

    /**
     * 对WebView进行初始化，包括一些基本的属性设置等
     *
     * @param context
     */
    private fun initWebView(context: Context) {
        setSupportDownload(false)
        this.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            Logger3.log("JymUcWebView Download start, url: $url contentDisposition: $contentDisposition mimetype: $mimetype contentLength: $contentLength")
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // When no app can open the URL the download is dropped and only the error is logged.
            try {
                context.startActivity(intent)
            }catch (e: ActivityNotFoundException) {
                Logger3.error(e)
            }
        }
        // 去除滚动条
        isVerticalScrollBarEnabled = false
        // 设置WebView的属性
        setupWebViewAttributes()

        isSoundEffectsEnabled = false
    }

    override fun coreOnScrollChanged(arg0: Int, arg1: Int, arg2: Int,
                                     arg3: Int) {
        super.coreOnScrollChanged(arg0, arg1, arg2, arg3)
        // Only the second argument is passed on, as the listener's scrollY.
        mScrollListener?.onScrolled(arg1)
    }

    /**
     * 设置WebView的一些属性
     */
    private fun setupWebViewAttributes() {
        val webSettings = settings
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = false
        // 设置缩放模式
        webSettings.builtInZoomControls = false
        webSettings.setSupportZoom(false)
        // 优先加载可视页面
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.setAppCacheEnabled(true)
        webSettings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // 设置UA
        webSettings.userAgentString = UserAgentUtils.getUserAgent(WebView.getCoreType())
        //local storage
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.loadsImagesAutomatically = true
        // 字号: 0
        webSettings.minimumFontSize = 0
        setScrollbarFadingEnabled(true)
        scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
    }

    override fun initOverrideSetting() {
        setOpenOverrideErrorHandle(true)
        setOpenOverrideWebSetting(true)
        setOpenOverrideErrorHandle(true)
    }

    /**
     * With interception on, a change reaches the superclass only when it matches mIsVisibility.
     * For example, after setWebViewVisibility(false), a VISIBLE event is dropped, while INVISIBLE
     * or GONE passes.
     */
    override fun coreOnVisibilityChanged(changedView: View?, visibility: Int) {
        if (!mNeedInterceptVisibility) {
            super.coreOnVisibilityChanged(changedView, visibility)
            return
        }
        val newVisibility = visibility == View.VISIBLE
        if (mIsVisibility == newVisibility) {
            super.coreOnVisibilityChanged(changedView, visibility)
        }
    }

    fun setWebViewVisibility(visibility: Boolean) {
        // Nothing in this class sets interception back to false, so it stays on after the first
        // call.
        mNeedInterceptVisibility = true
        mIsVisibility = visibility
        // Dispatches the requested state directly; it matches mIsVisibility just set, so it always
        // passes the check.
        coreOnVisibilityChanged(this, if (visibility) View.VISIBLE else View.INVISIBLE)
    }

    fun setScrollListener(listener: ScrollListener?) {
        mScrollListener = listener
    }


    interface ScrollListener {
        /**
         * scrollview 当前滑动位置
         *
         * @param scrollY
         */
        fun onScrolled(scrollY: Int)
    }
}
