/*
 * Hosts a web view in a fragment. It reads its setup (url, login, immerse, refresh, loading) from
 * the fragment arguments in onCreate, then in onInitView builds the web clients, bridge source,
 * loading and error views and pull-to-refresh before loading the url. It registers itself as its
 * web view client's callback and as the bridge source, so the page can change the title, action
 * bar, back handling and refresh state. Every page-load completion ends a pull-to-refresh in
 * progress. onCreate must run before onInitView, since onInitView uses mUrl and mShowLoading, and
 * the lateinit clients exist only once onInitView has run.
 */
package com.r2.diablo.framework.windvane.view

import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import envcheck.BundleUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.IWebViewSslErrorHandler
import com.r2.diablo.framework.windvane.LayoutResIds
import com.r2.diablo.framework.windvane.ViewIds
import logging.Logger
import threading.ThreadUtils

open class WVDiabloBaseWebFragment : WVBaseWebFragment(), WVDiabloWebViewClientCallback,
        IWVBridgeSource {

    var mUrl: String? = null

    /**
     * Starts as the argument url and is replaced by the url of each page start reported by the web
     * view client.
     */
    private var mStatUrl: String? = null

    /**
     * When true, onBackPressed consumes back without navigating; the page sets it through
     * interceptBack.
     */
    private var mInterceptBack: Boolean = false
    var mImmerse: Boolean = true
    var mNeedLogin: Boolean = false
    var mShowLoading: Boolean = false
    private var mWebView: WVDiabloUCWebView? = null
    private lateinit var mWebclient: WVDiabloUCWebViewClient
    private lateinit var mChromeClient: WVDiabloUCWebChromeClient
    var isRefreshEnable: Boolean = false
    private var keyboardChangeListener: KeyboardLayoutListener? = null

    /**
     * Builds a call expression and evaluates it on the activity's UI thread. For example, "cb"
     * with {"a":"1"} becomes cb({"a":"1"}) and with null args becomes cb(). Nothing runs while the
     * fragment has no activity or web view.
     */
    fun execScript(function: String, args: Map<String, String>?) {
        activity?.runOnUiThread {
            val script = function + "(" + (if (args != null) JsonUtils.toJsonString(args) else "") + ")"
            mWebView?.evaluateJavascript(script, null)
        }
    }

    /**
     * Walks web history while there is some. Otherwise it hides any error page and then leaves
     * through the activity's back handling.
     */
    override fun goBack() {
        if (mWebView != null && mWebView!!.canGoBack()) {
            mWebView?.goBack()
        } else {
            if (mWebView?.wvUIModel?.isErrorShow == true) {
                mWebView?.wvUIModel?.hideErrorPage()
            }
            onActivityBackPressed()
        }
    }

    /**
     * The checks run in order: page interception first, then the web view's own back(), and only
     * then the base fragment. Returning true marks the press as consumed.
     */
    override fun onBackPressed(): Boolean {
        if (mInterceptBack) {
            return true
        }
        if (mWebView != null && mWebView!!.back()) {
            return true
        }
        return super.onBackPressed()
    }

    override fun onBackground() {
        super.onBackground()
        mWebView?.onPause()
    }

    /**
     * Any missing flag reads as false, so mImmerse becomes false here even though its field starts
     * as true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = BundleUtils.getString(bundleArguments, "url")
        mNeedLogin = BundleUtils.getBoolean(bundleArguments, "needLogin", false)
        mImmerse = BundleUtils.getBoolean(bundleArguments, "immerse", false)
        isRefreshEnable = BundleUtils.getBoolean(bundleArguments, "refresh", false)
        mShowLoading = BundleUtils.getBoolean(bundleArguments, "showLoading", false)
        mUrl = url
        mStatUrl = url
    }

    /**
     * The web view is hidden, emptied and detached from its parent before destroy(). It is then
     * nulled, so later goBack, reload or execScript calls do nothing.
     */
    override fun onDestroy() {
        keyboardChangeListener?.detach()
        mWebView?.let {
            it.visibility = View.GONE
            it.removeAllViews()
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(mWebView)
            }
            it.destroy()
            mWebView = null
        }

        mWebclient?.onDestroy()
        // An exception from the base class is logged, not thrown.
        try {
            super.onDestroy()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onForeground() {
        super.onForeground()
        mWebView?.onResume()
    }

    override fun onInitView(view: View) {
        // Collapses the status bar spacer to zero height.
        requireView().findViewById<View>(ViewIds.statusBarView)!!.layoutParams.height = 0

        mRootView?.apply {
            findViewById<ImageView>(ViewIds.backButton)?.setOnClickListener {
                goBack()
            }
        }

        this.view?.findViewById<ImageView>(ViewIds.closeButton)?.setOnClickListener {
            close()
        }
        this.view?.findViewById<TextView>(ViewIds.titleText)?.apply {
            text = BundleUtils.getString(bundleArguments, "title")
        }

        this.view?.findViewById<FrameLayout>(ViewIds.actionBar)?.apply {
            visibility = if (BundleUtils.getBoolean(bundleArguments, "showActionBar", false)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // The clients are created before they are attached, and the loading and error views are
        // set before loadUrl so they apply to the first load. setPullToRefresh runs after
        // initRefreshLayout so the initial flag reaches a layout that already has its listener.
        this.mWebView = mRootView?.findViewById(ViewIds.webView)
        this.mChromeClient = getWebChromeClient()
        this.mWebclient = getWebViewClient()

        mWebclient.setClientCallback(this)
        mWebView?.setWebChromeClient(this.mChromeClient)
        mWebView?.setWebViewClient(this.mWebclient)
        mWebView?.setWVBridgeSource(this)
        setLoadingAndErrorView()
        initRefreshLayout()
        loadUrl(mUrl)
        setPullToRefresh(isRefreshEnable)
        setKeyboardChangeListener()
    }

    /**
     * This and the other onPageLoadComplete overloads all end a pull-to-refresh in progress.
     */
    override fun onPageLoadComplete(status: String?, url: String?) {
        refreshComplete()
    }


    /**
     * Missing values default to 1 picture and 5 MB; max = 2 gives 2 * 1024 * 1024 = 2097152 bytes.
     * It needs onInitView to have assigned mChromeClient.
     */
    fun setPictureInfo(maxCount: Int?, max: Int?) {
        mChromeClient.setMaxSelectCount(maxCount ?: 1)
        mChromeClient.setMaxSize((max ?: 5) * 1024 * 1024)
    }

    /**
     * Stores the flag and applies it to the refresh layout, if the layout has one.
     */
    override fun setPullToRefresh(isEnable: Boolean) {
        isRefreshEnable = isEnable
        view?.findViewById<WVDiabloRefreshLayout>(ViewIds.refreshLayout)?.setEnable(isEnable)
    }

    override fun onPageLoadComplete(status: String?, url: String?, title: String?, errorCode: String?) {
        refreshComplete()
    }

    override fun onPageLoadComplete(p0: Bundle?) {
        refreshComplete()
    }

    /**
     * Posted to the main thread so bridge callers on other threads can use it.
     */
    override fun clearTranslate() {
        ThreadUtils.runOnMainThread {
            view?.findViewById<View>(ViewIds.statusBarView)?.visibility = View.GONE
        }
    }

    override fun close() {
        popFragment()
    }


    override fun getContentLayout(): Int = LayoutResIds.contentLayout

    open fun getPlayView(): View? = null

    override fun getSourceBundle(): Bundle? = bundleArguments

    override fun getSourceType(): String = "h5"

    override fun getSourceView(): View? = mWebView

    /**
     * Reports the action bar's height as the status bar height.
     */
    override fun getStatusBarHeight(): Int = view?.findViewById<FrameLayout>(ViewIds.actionBar)?.height!!

    open fun getWebChromeClient(): WVDiabloUCWebChromeClient = WVDiabloUCWebChromeClient()

    /**
     * Subclasses may override this or getWebChromeClient to supply their own clients; onInitView
     * wires whatever they return.
     */
    open fun getWebViewClient(): WVDiabloUCWebViewClient = WVDiabloUCWebViewClient(activity, null)

    override fun hiddenActionBar() {
        ThreadUtils.runOnMainThread {
            view?.findViewById<FrameLayout>(ViewIds.actionBar)?.visibility = View.GONE
        }
    }

    override fun interceptBack(isIntercept: Boolean) {
        mInterceptBack = isIntercept
    }

    override fun isImmerse(): Boolean = mImmerse

    override fun isPullToRefresh(): Boolean = isRefreshEnable

    override fun onBridgeCallback(clientId: String?, dataJson: Any?) {
    }

    override fun onBridgeEvent(clientId: String?, eventName: Any?, param: Any?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onWebViewClientPageFailed(url: String?, code: Int, message: String?) {
    }

    override fun onWebViewClientPageFinished(url: String?) {
    }

    /**
     * Each navigation, including redirects the client reports, updates the tracked url.
     */
    override fun onWebViewClientPageStart(url: String?) {
        mStatUrl = url
    }

    override fun processPageError(i: Int, message: String?) {
    }

    override fun processSslError(handler: IWebViewSslErrorHandler?, sslError: SslError?) {
    }

    override fun pullRefresh(name: String?, duration: Int) {
    }

    override fun reload() {
        mWebView?.reload()
    }

    override fun setTitle(title: String?) {
        view?.findViewById<TextView>(ViewIds.titleText)?.apply {
            text = title
        }
    }

    override fun setViewPageDisableTouchScroll(b: Boolean) {
    }

    override fun showActionBar() {
        ThreadUtils.runOnMainThread {
            view?.findViewById<FrameLayout>(ViewIds.actionBar)?.visibility = View.VISIBLE
        }
    }

    override fun switchToTab(name: String?, index: Int) {
    }

    /**
     * Creates the listener only once; onDestroy detaches it.
     */
    private fun setKeyboardChangeListener() {
        if (keyboardChangeListener == null) {
            keyboardChangeListener = KeyboardLayoutListener(mRootView!!)
        }
    }

    private fun setLoadingAndErrorView() {
        // The error view is inflated without a parent so the UI model can place it.
        mWebView?.getWvUIModel()?.apply {
            setErrorView(LayoutInflater.from(activity!!).inflate(LayoutResIds.errorLayout,
                    null))
        }
        requireView().findViewById<Button>(ViewIds.retryButton).apply {
            // Retry reloads the page and hides the error view.
            setOnClickListener {
                mWebView?.refresh()
                mWebView?.wvUIModel?.hideErrorPage()
            }
        }

        // Whether a loading view shows comes from the showLoading argument.
        if (mShowLoading) {
            mWebView?.wvUIModel?.enableShowLoading()
        } else {
            mWebView?.wvUIModel?.disableShowLoading()
        }

        mWebView?.wvUIModel?.apply {
            setLoadingView(LayoutInflater.from(activity!!).inflate(LayoutResIds.loadingLayout,
                    null))
        }
    }


    private fun initRefreshLayout() {
        // A pull reloads with the loading view turned off, so the pull indicator is the only
        // progress shown. refreshComplete turns it back on.
        view?.findViewById<WVDiabloRefreshLayout>(ViewIds.refreshLayout)?.setOnRefreshListener {
            mWebView?.refresh()
            mWebView?.wvUIModel?.disableShowLoading()
        }

        // When pull-to-refresh is on, scrolling the web content turns it off on the layout. It is
        // only turned back on through setPullToRefresh.
        mWebView?.mScrollListener = {
            if (isRefreshEnable) {
                view?.findViewById<WVDiabloRefreshLayout>(ViewIds.refreshLayout)?.setEnable(false)
            }

        }

        // A view has one parent, so the play view goes into the container, or the holder when the
        // layout has no container.
        getPlayView()?.apply {
            (this@WVDiabloBaseWebFragment.view?.findViewById<FrameLayout>(ViewIds.playViewContainer)
                    ?: this@WVDiabloBaseWebFragment.view?.findViewById<FrameLayout>(ViewIds.playViewHolder))?.addView(this)
        }
    }

    /**
     * Returns false and loads nothing when the url is null.
     */
    private fun loadUrl(url: String?): Boolean {
        Logger.info("DiabloBaseWebFragment: load url = $url")
        url?.let {
            Logger.info("DiabloBaseWebFragment: load url real url = $it")
            mWebView?.loadUrl(url)
            return true
        }

        return false
    }

    private fun refreshComplete() {
        // Acts only while a refresh is showing. It resets the indicator and restores the loading
        // setting that the refresh listener turned off.
        if (view?.findViewById<WVDiabloRefreshLayout>(ViewIds.refreshLayout)?.isRefreshing == true) {
            ThreadUtils.runOnMainThread {
                view?.findViewById<WVDiabloRefreshLayout>(ViewIds.refreshLayout)?.showReleaseToRefresh()
                if (mShowLoading) {
                    mWebView?.wvUIModel?.enableShowLoading()
                } else {
                    mWebView?.wvUIModel?.disableShowLoading()
                }
            }
        }
    }



}
