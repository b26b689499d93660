/*
 * Hosts an H5 page in a UC web view inside a fragment and serves as that page's native container.
 * onCreate builds the target URL from the arguments. onInitView wires the web view, its clients,
 * the JS bridges, pull-to-refresh, the loading and error state, and the optional top bar, then
 * loads the page once the "InitWindVane" task is observed, or on the first resume when
 * loadOnForeground is set. The web view client's page start, visible, finished and failed
 * callbacks drive tech logs, the loading state, and a 10-second white-screen timer that loadUrl
 * arms. H5 calls the IBrowserContainer methods to change the bars, intercept back or enter
 * landscape full screen, and many of them post to the main thread through ThreadUtils. Landscape
 * full screen saves window and view state into the mSaved fields, and doExitLandscapeFullScreen
 * restores it; the back, background and foreground paths all check mInLandscapeFullScreen first.
 */
package com.gallafen.browser.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.http.SslError
import android.os.Bundle
import android.os.SystemClock
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.taobao.windvane.util.WVUrlUtil
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.alibaba.ut.comm.JsBridge
import com.norrirel.superlaunch.task.TaskStateRegistry
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.widget.HomePageRefreshLayout
import com.gallafen.base.uikit.widget.StateView
import com.gallafen.browser.BrowserService
import com.gallafen.browser.api.IBrowserService
import com.gallafen.browser.ucwebview.JymUcWebChromeClient
import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.browser.ucwebview.JymUcWebViewClient
import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.ext.toJsonObject
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.container.IBrowserContainer
import com.gallafen.container.ICommonActionBar
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import envcheck.BundleUtils
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.base.webview.IWebViewSslErrorHandler
import com.ut.mini.UTAnalytics
import keyboard.KeyboardChangeListener
import mi.Logger3
import ni.ThreadUtils
import ob.Layouts
import ob.Strings
import ob.ViewIds
import app.webview.WebViewListener
import java.net.URL

/**
 * Acts as the IBrowserContainer that H5 bridges call into and as the WebViewListener that the UC
 * web view and Chrome clients report page events to, passing itself to both clients.
 */
class UcWebFragment : BaseBizRootViewFragment(), IBrowserContainer, WebViewListener {

    ///webview顶部 包含标题及返回和 关闭
    private var commonActionBar: ICommonActionBar? = null
    /**
     * Switches among LOADING, CONTENT and ERROR states around the web view. It is null until
     * onInitView, so every use is null-safe.
     */
    private var contentLayout: StateView? = null
    /**
     * Created at most once by setKeyboardChangeListener and released in onDestroy.
     */
    private var keyboardChangeListener: KeyboardChangeListener? = null
    /**
     * 统一的JS的方法回调接口名字
     */
    private var mCallbackMethodName: String? = null
    /**
     * 标志着这个[BrowserFragment]是否已经load过一个具体的Url
     */
    private var mLoaded = false
    //是否隐藏自带的工具栏和隐藏沉浸式
    private var mNoTopBar = false
    /**
     * 页面名称
     */
    private var mPageName: String? = null
    /**
     * Bound in onInitView and set to null at the end of onDestroy. Every access uses ?., so calls
     * that arrive after destruction do nothing.
     */
    private var mWebView: JymUcWebView? = null
    /**
     * 返回时是否回调 JS 方法 [mCallbackMethodName]
     */
    private var mWhetherCanCallback = false
    /**
     * Read from the "semiTransparentBg" argument in onCreate. When true, onInitView gives
     * contentLayout a translucent black background.
     */
    private var semiTransparentBg = false
    /**
     * WebViewClient: 用于拦截url，注册额外的协议处理
     */
    private val mWebClient: JymUcWebViewClient by lazy {
        // Lazily created on first access, which is in initWebView, so it uses the fragment context
        // available at that time. onDestroy calls its onDestroy.
        JymUcWebViewClient(context, this)
    }

    /**
     * WebChromeClient
     */
    private val mChromeClient: JymUcWebChromeClient by lazy {
        // Lazily created in initWebView. onBackPressed also gives it the first chance at back
        // handling after full screen, and the picture and media selection calls are forwarded to
        // it.
        JymUcWebChromeClient(context, this)
    }
    /**
     * Baseline for the "duration" argument of every load log until the first page finishes or
     * fails.
     */
    private val mCreateTime = SystemClock.uptimeMillis()
    /**
     * Stays true until the first onWebViewClientPageFinished or onWebViewClientPageFailed. It
     * selects mCreateTime or mLoadStartTime as the duration baseline and is logged as "k1".
     */
    private var mFirstLoad = true
    /**
     * Reset at each page start and used as the duration baseline once mFirstLoad is false.
     */
    private var mLoadStartTime: Long = 0
    /**
     * Mirrors the current pull-to-refresh setting. The scroll listener only toggles the refresh
     * layout while this is true.
     */
    private var mNeedRefresh = true
    // 是否拦截返回按键
    private var mInterceptBack = false
    // 拦截返回按键后回调给 H5 的方法名
    private var mInterceptCallbackMethod = ""
    // 拦截返回按键后，当前页面的PageURL，当触发返回事件下，进行URL比较，出现URL一致认为拦截按键才继续拦截，否则不拦截
    private var mInterceptBackUrl = ""
    // Actionbar的状态字体颜色
    private var isDark = true

    /**
     * 当前加载的 url
     */
    private var mUrl: String? = null
    /**
     * H5白屏检测：loadUrl 后 10 秒内未触发 [onWebViewClientPageStart]
     */
    private val timeOutRun: Runnable = Runnable {
        // loadUrl posts this with a 10000 ms delay. onWebViewClientPageStart, onBackground and
        // onDestroy remove it, so it only logs when none of them runs within 10 seconds of the
        // load.
        Logger3.log("BrowserFragment load url timeOutRun 白屏警告  ")
        BizLogBuilder.createTech("web_load_fail")
            .addArg("url", mUrl)
            .addArg("code", 110)
            .addArg("message", "加载页面白屏, 检测load url 10s内未调用PageStart")
            .addArg("type", "receive_white_screen")
            .commit2()
    }

    /**
     * 是否在 onResume 时才首次 load
     */
    private var mLoadOnForeground = false
    /**
     * Taken from the "title" argument only when checkJymUrl accepts mUrl; any other URL gets the
     * fixed default title.
     */
    private var mTitle: String? = null

    // 是否处于横屏全屏模式
    private var mInLandscapeFullScreen = false

    // 记录还原状态所需的 Activity 初始值
    private var mSavedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    /**
     * Together with the fields around it, holds the values captured by enterLandscapeFullScreen
     * and written back by doExitLandscapeFullScreen. They are only meaningful while
     * mInLandscapeFullScreen is true.
     */
    private var mSavedToolBarVisibility = View.VISIBLE
    private var mSavedRootPaddingTop = 0
    private var mSavedCutoutMode = 0
    /**
     * 横屏全屏模式下设置给 H5 的退出回调。
     */
    private var mFullScreenExitCallback: String? = null

    /**
     * 进入图片预览时保留横屏全屏，onBackground 不退出全屏；onForeground 时复位。
     */
    private var mPreservingFullScreenForPreview = false

    /**
     * Forces landscape, hides the custom top bar and adds the fullscreen, hide-navigation and
     * immersive-sticky flags to the existing system UI flags. It runs on entry and again in
     * onForeground, because leaving the page can change the window.
     */
    private fun applyFullScreenWindow(act: Activity) {
        act.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val toolBar = view?.findViewById<FrameLayout>(ViewIds.custom_top_bar)
        toolBar?.visibility = View.GONE
        val decor = act.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // Display cutout mode exists only on API 28 and above. On older devices the cutout values
        // are neither changed nor saved.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            val lp = act.window.attributes
            if (lp.layoutInDisplayCutoutMode !=
                android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            ) {
                lp.layoutInDisplayCutoutMode =
                    android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
                // Writing attributes back is what applies the mode. The write is skipped when the
                // mode is already NEVER.
                act.window.attributes = lp
            }
        }
    }

    /**
     * 判断是否可以拦截返回事件，抛回JS层调用，整个流程校验过程如下：
     * 1. 是否开放拦截开关判断
     * 2. 当前显示URL与拦截时记录的URL校验
     */
    private fun canInterceptBack(): Boolean {
        val currentUrl = mWebView?.currentUrl
        return mInterceptBack && !TextUtils.isEmpty(currentUrl) && currentUrl == mInterceptBackUrl
    }

    private fun checkJymUrl(url: String?): Boolean {
        val browserService = ServiceLocator.get(IBrowserService::class.java) as? BrowserService
        val webHost = browserService?.browserAdapter?.getWebHost()
        // A null or malformed url makes URL() throw, and a host without a dot makes substring(-1,
        // ...) throw; both cases return false. A null web host leaves host null, which never
        // equals the URL's non-null suffix.
        return try {
            val host = webHost?.substring(webHost.indexOf("."), webHost.length)
            val urlHost = URL(url).host
            val host1 = urlHost?.substring(urlHost.indexOf("."), urlHost.length)
            host == host1
        } catch (e: Exception) {
            false
        }
    }

    //取消透明
    override fun clearTranslate() {
        // Posted so that it can be called from a bridge thread. Passing false restores the status
        // bar height as the root's top padding.
        ThreadUtils.post { hideStatusBar(false) }
    }

    /**
     * 退出横屏全屏，恢复到进入前的 orientation / 状态栏可见性 / cutoutMode / 根视图 paddingTop。
     *
     * @param notifyH5 是否调用 H5 的退出回调。
     */
    private fun doExitLandscapeFullScreen(notifyH5: Boolean) {
        // Does nothing when not in full screen, so repeated exit requests have no further effect.
        if (!mInLandscapeFullScreen) return
        // 退出回调在最后会被清空，先取副本。
        val exitCallback = mFullScreenExitCallback
        if (notifyH5 && !exitCallback.isNullOrEmpty()) {
            // Passes "" as params, so the H5 code runs as "javascript:callback()".
            evaluateJavascript(exitCallback, "")
        }

        // With no activity attached, the orientation, flags and cutout mode stay as they are, but
        // the top bar, the padding and the state below are still reset.
        activity?.let { act ->
            act.requestedOrientation = mSavedOrientation
            val decor = act.window.decorView
            // Clears only the three flags that applyFullScreenWindow added and keeps any other
            // system UI flags.
            decor.systemUiVisibility = decor.systemUiVisibility and
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION).inv()
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                val lp = act.window.attributes
                if (lp.layoutInDisplayCutoutMode != mSavedCutoutMode) {
                    lp.layoutInDisplayCutoutMode = mSavedCutoutMode
                    act.window.attributes = lp
                }
            }
        }

        // 恢复导航栏 & paddingTop
        view?.findViewById<FrameLayout>(ViewIds.custom_top_bar)
            ?.visibility = mSavedToolBarVisibility
        // Restored here because entering full screen does not itself change the padding.
        // hideStatusBar may have changed it while the page was in full screen.
        restoreRootPaddingTop()

        // Cleared last, after the callback has been read, so the next enterLandscapeFullScreen
        // saves fresh state.
        mInLandscapeFullScreen = false
        mFullScreenExitCallback = null
    }

    /**
     * Posts a call of the js method. (@param params, just pass "" if there's none)
     */
    private fun evaluateJavascript(methodName: String, params: String? = null) {
        // Posted, so the script runs later on the main thread and is dropped if the web view is
        // gone by then. For example, ("fn", "") becomes "javascript:fn()", while the default null
        // params produce "fn(null)".
        ThreadUtils.post {
            mWebView?.evaluateJavascript("javascript:$methodName($params)")
        }
    }

    /**
     * @return 返回最终的load url拼接达到目标url，如果bundle中没有找到target则返回null.
     */
    private fun generateTargetFromBundle(bundle: Bundle?): String? {
        // 保存最初的未处理参数的 url
        val orUrl = BundleUtils.getString(bundle, "url")
        // "url" takes priority. "target" is only read when "url" is missing or empty.
        var targetUrl = if (orUrl.isNullOrEmpty()) BundleUtils.getString(
            bundle,
            "target"
        ) else orUrl
        Logger3.log("BrowserFragment: append params before url = $targetUrl")
        // Returning null when neither key is present makes onCreate pop the fragment and makes
        // onNewIntent treat the bundle as a JS notification.
        if (targetUrl.isNullOrEmpty()) {
            return null
        }
        // LinkedHashMap keeps the order sub_page, noTopBar, spm in which the parameters are
        // appended.
        val params: MutableMap<String, Any?> = java.util.LinkedHashMap()

        // A non-null parentFragment means the page is embedded as a child, for example in a
        // ViewPager2, and the page is told so through the URL.
        if (parentFragment != null) {
            params["sub_page"] = true //子页面
        }
        if (mNoTopBar) {
            params["noTopBar"] = true
        }
        val spm = BundleUtils.getString(bundle, "spm")
        if (spm != null) {
            params["spm"] = spm
        }

        if (params.isNotEmpty()) {
            // The map is only appended when it has entries, so a plain top-level URL without spm
            // is left unchanged.
            targetUrl = targetUrl.appendParamsToUrl(params, true)
        }
        Logger3.log("BrowserFragment: append params after url = $targetUrl")
        if (!targetUrl.isNullOrEmpty() && !checkUrl(targetUrl)) {
            val service =
                ServiceLocator.get(IBrowserService::class.java) as? BrowserService
            val webHost = service?.browserAdapter?.getWebHost()
            targetUrl = "https://" + webHost + targetUrl
        }
        return targetUrl
    }

    private fun initWebView() {
        // The fragment is registered as the bridge source, so H5 bridge calls arrive at the
        // IBrowserContainer methods below.
        mWebView?.setWVBridgeSource(this)
        mWebView?.setWebChromeClient(mChromeClient)

        mWebView?.setWebViewClient(mWebClient)
        // Exposes a UT JsBridge on the web view under the name "UT4Aplus".
        mWebView?.let { it.addJavascriptInterface(JsBridge(it), "UT4Aplus") }
        val service = ServiceLocator.get(IBrowserService::class.java) as? BrowserService

        // The adapter's JS bridge is added only when it supplies both an interface name and a
        // bridge object; otherwise the web view gets only the UT bridge.
        val jsBridgeClassName = service?.browserAdapter?.getJSBridgeClassName()
        if (jsBridgeClassName != null) {
            val service1 = ServiceLocator.get(IBrowserService::class.java) as? BrowserService
            val interfaceJsBridge =
                service1?.browserAdapter?.getInterfaceJsBridge(this@UcWebFragment)
            if (interfaceJsBridge != null) {
                mWebView?.addJavascriptInterface(
                    interfaceJsBridge,
                    jsBridgeClassName
                )
            }
        }
    }

    private fun restoreRootPaddingTop() {
        // Skipped when the root view does not exist. It only calls setPadding when the top padding
        // actually differs.
        val root = mRootView ?: return
        if (root.paddingTop != mSavedRootPaddingTop) {
            root.setPadding(
                root.paddingLeft, mSavedRootPaddingTop,
                root.paddingRight, root.paddingBottom
            )
        }
    }

    private fun setKeyboardChangeListener() {
        // Needs contentLayout, so it must run after onInitView assigns it. The null check stops a
        // second listener from being created.
        if (keyboardChangeListener == null) {
            contentLayout?.let {
                keyboardChangeListener =
                    KeyboardChangeListener(it)
            }
        }
    }

    private fun setLoadingAndErrorView() {

        // 设置加载失败，点击重试
        contentLayout?.setOnErrorToRetryClickListener {
            onShowLoading(true)
            mWebView?.refresh()
        }
        // 设置是否显示加载页面
        onShowLoading(true)
    }

    private fun setRefreshLayout() {
        view?.findViewById<HomePageRefreshLayout>(ViewIds.refreshLayout)
            ?.setOnRefreshListener {
                //刷新方法
                mWebView?.refresh()
            } // 监听回调

        // Allows pull-to-refresh only when the page is scrolled to the top. For example, scrollY 0
        // enables it and scrollY 120 disables it. requireView throws if the view is gone when a
        // scroll event arrives.
        mWebView?.setScrollListener(object : JymUcWebView.ScrollListener {
            override fun onScrolled(scrollY: Int) {
                if (mNeedRefresh) {
                    // 监听当前的滚动
                    requireView().findViewById<HomePageRefreshLayout>(ViewIds.refreshLayout)
                        .setEnable(scrollY == 0) // 设置是否启用下拉刷新功能
                }
            }
        })
    }

    private fun checkUrl(url: String?): Boolean {
        return WVUrlUtil.isCommonUrl(url)
    }

    private fun refreshUrl() {
        // The load waits until the "InitWindVane" task is observed, scoped to viewLifecycleOwner,
        // so this may only be called after the view exists.
        TaskStateRegistry.observeTask("InitWindVane", viewLifecycleOwner) {
            loadUrl(mUrl)
        }
    }

    override fun getBizLogPageName(): String {
        // Falls back to "web_page" until pageLoadComplete supplies a name.
        var pn = mPageName

        if (pn.isNullOrEmpty()) {
            pn = "web_page"
        }
        return pn
    }

    override val pageViewExtArgs: MutableMap<String, Any>? get() {
        // The current URL goes into the page-view arguments, with "" in place of null.
        val map = HashMap<String, Any>()
        map["url"] = mUrl ?: ""
        return map
    }

    override fun getStatusBarHeight(): Int {
        // Converts the status bar height from pixels to density units, for example 72 px at
        // density 3 gives 24. A zero density returns the raw pixel value rather than dividing by
        // zero.
        return if (DeviceUtils.getDensity() != 0f) {
            (DeviceUtils.getStatusBarHeight() / DeviceUtils.getDensity()).toInt()
        } else {
            DeviceUtils.getStatusBarHeight()
        }
    }

    override fun hiddenActionBar() {
        // Ignored when the page was opened with noTopBar. The change is posted so that bridge
        // threads can call it.
        if (!mNoTopBar) {
            ThreadUtils.post {
                val toolBar = view?.findViewById<FrameLayout>(ViewIds.custom_top_bar)
                toolBar?.visibility = View.GONE
            }
        }
    }

    //设置 沉浸式标题 ，传值false 或 true
    override fun hideStatusBar(hide: Boolean) {
        if (!mNoTopBar) {
            ThreadUtils.post {
                // Sets the root's top padding to 0 when hiding, or to the status bar height in
                // pixels. It also zeroes the left, right and bottom padding.
                mRootView?.setPadding(
                    0,
                    if (hide) 0 else DeviceUtils.getStatusBarHeight(),
                    0,
                    0
                )
            }
        }
    }

    override fun interceptBack(intercept: Boolean?, callbackMethod: String?) {
        // A null flag counts as false. The current web view URL is recorded so that
        // canInterceptBack only intercepts on that same page.
        mInterceptBack = if (intercept == null) false else intercept
        mInterceptCallbackMethod = if (callbackMethod == null) "" else callbackMethod
        mInterceptBackUrl = mWebView?.currentUrl ?: ""
    }

    override fun interceptBack(intercept: Boolean) {
    }

    override fun loadUrl(url: String?): Boolean {
        Logger3.log("BrowserFragment track loadUrl() called with: url = [$url]")
        // Marked loaded even for an empty url, which stops onResume from trying the first load
        // again.
        mLoaded = true
        if (!url.isNullOrEmpty()) {
            // The white-screen timer is armed before the load starts, so a page start that arrives
            // quickly can cancel it.
            ThreadUtils.postDelayed(
                10000L,
                timeOutRun
            )
            mWebView?.loadUrl(url)
            return true
        }
        // Returns false without touching the web view when url is null or empty.
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwards the activity result to the web view found by id, not through mWebView.
        view?.findViewById<JymUcWebView>(ViewIds.uc_web_view)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed(): Boolean {
        // In full screen, back first exits without notifying H5 and then sends exactly one
        // callback: the intercept callback if interception applies, otherwise the exit callback
        // captured before doExitLandscapeFullScreen cleared it. Back is always consumed here.
        if (mInLandscapeFullScreen) {
            val exitCallback = mFullScreenExitCallback
            doExitLandscapeFullScreen(false)
            if (canInterceptBack()) {
                // 拦截返回时优先通知 H5 的拦截回调
                evaluateJavascript(mInterceptCallbackMethod, "")
            } else if (!exitCallback.isNullOrEmpty()) {
                // 未拦截时通知 H5 的退出回调
                evaluateJavascript(exitCallback, "")
            }
            return true
        }
        // The Chrome client gets the next chance, before any H5 callbacks run.
        if (mChromeClient.handleBackPressed()) {
            return true
        }
        //获取Javascript中的信息来处理物理返回
        if (mWhetherCanCallback) {
            evaluateJavascript(mCallbackMethodName)
        }
        //处理自定义返回按钮
        if (canInterceptBack()) {
            evaluateJavascript(mInterceptCallbackMethod, "")
            return true
        }

        //处理物理返回按钮
        if (mWebView?.back() == true) {
            return true
        }
        return super.onBackPressed()

    }

    override fun onBackground() {
        // 进入后台时退出横屏全屏并通知 H5；进入图片预览时保留全屏。
        if (mInLandscapeFullScreen && !mPreservingFullScreenForPreview) {
            doExitLandscapeFullScreen(true)
        }
        super.onBackground()
        // Gives horizontal swiping back to the outer ViewPager2 pages.
        setViewPageDisableTouchScroll(false)
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity())
        // Stops the white-screen timer so that a load left unfinished in the background is not
        // logged as a white screen.
        ThreadUtils.removeCallbacks(timeOutRun)
        //不是子页
        if (parentFragment == null) {
            mWebView?.onPause()
            mWebView?.setWebViewVisibility(false)
        }

        // Becomes "javascript:window.onPageBackgroundCB && window.onPageBackgroundCB(null)", which
        // calls the handler only if the page defines it.
        evaluateJavascript("window.onPageBackgroundCB && window.onPageBackgroundCB")
        val environment =
            GundamxFramework.getInstance().environment
        val bundle = Bundle()
        bundle.putString(
            "url",
            mUrl
        )
        // Broadcasts the page's URL through the framework environment so that other components
        // learn it went to the background.
        environment.sendNotification(
            "browser_notification_background", bundle
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read before the URL is built, because generateTargetFromBundle uses
        // mNoTopBar.
        mLoadOnForeground = bundleWrapper.getBoolean("loadOnForeground")
        mNeedRefresh = bundleWrapper.getBoolean("refresh", true)
        mNoTopBar = bundleWrapper.getBoolean("noTopBar")
        semiTransparentBg = bundleWrapper.getBoolean("semiTransparentBg", false) // 是否设置半透明
        // Defaults to true. setStatusBarStyle later stores the inverse of the value H5 sends.
        isDark = bundleWrapper.getBoolean("lightStatusBar", true)
        mUrl = generateTargetFromBundle(bundleArguments)
        mUrl.let {
            // An empty target logs a page failure, pops the fragment and returns early, so the
            // creation log and mTitle are skipped.
            if (it.isNullOrEmpty()) {
                pageFailStat(errorMessage = "url 为null")
                popFragment()
                return
            }
        }
        Logger3.log("BrowserFragment track onCreate $mUrl")
        BizLogBuilder.createTech("web_load_create")
            .setPageInfo(generateCurrentSpm(), this)
            .addArg("url", mUrl).commit2()
        // Only URLs on the web host's domain may set their title from the arguments.
        mTitle = if (checkJymUrl(mUrl)) {
            bundleWrapper.getString("title")
        } else {
            "示例应用"
        }


    }

    override fun onDestroy() {
        // The timer is removed first so that it cannot fire against a web view that is being torn
        // down.
        ThreadUtils.removeCallbacks(timeOutRun)
        mWebClient.onDestroy()
        keyboardChangeListener?.removeListener()
        // The teardown order is stop, load a blank page, hide, remove children, detach from
        // parent, destroy, then clear the field. The first two steps are wrapped so that a failure
        // is logged and teardown continues.
        mWebView?.let { webView ->
            try {
                webView.stopLoading()
            } catch (t: Throwable) {
                Logger3.error(t)
            }

            try {
                webView.loadUrl("about:blank")
            } catch (t: Throwable) {
                Logger3.error(t)
            }
            webView.visibility = View.GONE
            webView.removeAllViews()
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
            mWebView = null
        }

        super.onDestroy()
        Logger3.log("BrowserFragment track onDestroy")
    }

    override fun onEnterImagePreview() {
        // Only relevant while in full screen. The flag makes onBackground keep the landscape
        // window.
        if (mInLandscapeFullScreen) {
            mPreservingFullScreenForPreview = true
        }
    }

    override fun onForeground() {
        super.onForeground()
        // Full screen survives backgrounding only through image preview, so the window settings
        // are re-applied on return.
        if (mInLandscapeFullScreen) {
            // 回到本页时重新应用横屏全屏的窗口设置
            activity?.let { applyFullScreenWindow(it) }
        }
        // Reset on every foreground so that preview preservation lasts for a single trip.
        mPreservingFullScreenForPreview = false

        UTAnalytics.getInstance().getDefaultTracker().skipPage(getActivity())
        // Mirrors onBackground: only a top-level page resumes its web view and makes it visible.
        if (parentFragment == null) {
            mWebView?.onResume()
            mWebView?.setWebViewVisibility(true)
        }
        //通知H5页面处于前台
        evaluateJavascript("window.onPageForegroundCB && window.onPageForegroundCB")
        val environment =
            GundamxFramework.getInstance().environment
        val bundle = Bundle()
        bundle.putString(
            "url",
            mUrl
        )
        environment.sendNotification(
            "browser_notification_foreground",
            bundle
        )
    }

    override fun onInitView(view: View) {
        mWebView = view.findViewById(ViewIds.uc_web_view)
        contentLayout = view.findViewById(ViewIds.browser_layout_state)
        // The step order matters: the keyboard listener needs contentLayout, and setRefreshLayout
        // attaches to mWebView, which is bound just above.
        setKeyboardChangeListener()
        initWebView()
        setRefreshLayout()
        setLoadingAndErrorView()
        //设置是否启动下拉功能
        setPullToRefresh(mNeedRefresh)

        // The adapter's toolbar appears only when noTopBar is off and the "hasTitle" argument is
        // not set; otherwise the custom top bar container is hidden.
        if (!mNoTopBar && !bundleWrapper.getBoolean("hasTitle", false)) {
            getView()?.findViewById<FrameLayout>(ViewIds.custom_top_bar)?.visibility = View.VISIBLE

            val service =
                ServiceLocator.get(IBrowserService::class.java) as? BrowserService

            val customTopBar = service?.browserAdapter?.createToolBar(requireContext())
            if (customTopBar != null) {
                // If the adapter's view is not an ICommonActionBar, it is still added to the
                // container, but commonActionBar stays null and title, close, more and share calls
                // do nothing.
                commonActionBar = customTopBar as? ICommonActionBar
                val finalTitle = mTitle
                if (!finalTitle.isNullOrEmpty()) {
                    commonActionBar?.setTitle(finalTitle)
                }
                // The toolbar's back button goes through goBack, which exits full screen first
                // when needed.
                commonActionBar?.setBackPressed { goBack() }
                //view 强制覆盖 custom_top_bar
                requireView().findViewById<FrameLayout>(ViewIds.custom_top_bar).removeAllViews()
                requireView().findViewById<FrameLayout>(ViewIds.custom_top_bar).addView(customTopBar)
            }

        } else {
            //头部
            getView()?.findViewById<FrameLayout>(ViewIds.custom_top_bar)?.visibility = View.GONE
        }

        if (isTransparent()) {
            mWebView?.setBackgroundColor(Color.TRANSPARENT)
        }
        // 0x80000000 is ARGB with alpha 0x80 over black, roughly half-transparent.
        if (semiTransparentBg) {
            contentLayout?.setBackgroundColor(0x80000000.toInt()) //半透明背景
        }

        // With loadOnForeground set, the first load happens in onResume instead.
        if (!mLoadOnForeground) {
            refreshUrl()
        }
    }

    /**
     * 如果新url和原有的相同，postNotificationToJS
     */
    override fun onNewIntent(bundle: Bundle?) {
        super.onNewIntent(bundle)
        Logger3.log("BrowserFragment track onNewIntent")
        if (bundle != null) {
            // A bundle from sendPageAction has no "url" or "target", so target is null and the
            // bundle is forwarded to JS as an "onNewIntent" event.
            val target = generateTargetFromBundle(bundle)
            // Only a non-empty URL that differs from mUrl triggers a reload; the same URL is
            // passed to the page as an event instead.
            if (!target.isNullOrEmpty() && target != mUrl) {
                Logger3.error(
                    "BrowserFragment track onNewIntent url changed, refresh. new: $target, old: $mUrl"
                )
                mUrl = target
                refreshUrl()
            } else {
                try {
                    mWebView?.let {
                        // The bundle is converted to JSON and delivered through the WindVane event
                        // center. Any exception is logged instead of propagated.
                        WVStandardEventCenter.postNotificationToJS(
                            it, "onNewIntent", bundle.toJsonObject().toString()
                        )
                    }
                } catch (e: Exception) {
                    Logger3.exception(e)
                }
            }
        }
    }

    override fun onReceivedTitle(title: String?) {
        if (title != null) {
            // The checks are plain case-sensitive substring matches on known error titles; any
            // match shows the retry view instead of the content.
            if (title.contains("无法访问此网站")
                || title.contains("找不到网页")
                || title.contains("网页无法打开")
                || title.contains("not found")
                || title.contains("抱歉，出错了")
            ) {
                onShowError()
            } else {
                // The toolbar title follows the page only when "mIsAutoShowTitle" is set. In both
                // branches an empty title keeps the loading state.
                if (bundleWrapper.getBoolean("mIsAutoShowTitle", false)) {
                    commonActionBar?.setTitle(title) //自动标题
                    if (title.isNotEmpty()) {
                        onShowLoading(false)
                    }
                } else {
                    if (title.isNotEmpty()) {
                        onShowLoading(false)
                    }
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger3.log("BrowserFragment track onResume")
        // Loads on the first resume only. mLoaded, which loadUrl sets, stops later resumes from
        // reloading.
        if (mLoadOnForeground && !mLoaded) {
            refreshUrl()
        }
    }

    override fun onShowError() {
        // Shows the error state with a fixed message; the retry button text comes from resources.
        contentLayout?.setViewState(
            StateView.ContentState.ERROR,
            "当前信号差，请稍后重试"
        )
        contentLayout?.setErrorButton(getString(Strings.retry))
    }

    /**
     * true shows LOADING and false shows CONTENT; the ERROR state is only set by onShowError.
     */
    fun onShowLoading(isShow: Boolean) {
        if (isShow) {
            contentLayout?.setState(StateView.ContentState.LOADING)
        } else {
            contentLayout?.setState(StateView.ContentState.CONTENT)
        }
    }
    /**
     * 如果存在和mUrl不一样的错误URL(即jump到的URL)，则额外上报
     */
    override fun onWebViewClientPageFailed(failingUrl: String?, code: Int, message: String?, type: String?) {
        // 如果正在刷新，则隐藏SwipeLayout的刷新头
        val refreshLayout = view?.findViewById<HomePageRefreshLayout>(ViewIds.refreshLayout)
        // Releasing the refresh header is posted and looks the view up again, since the view may
        // be gone by the time it runs.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            ThreadUtils.post {
                view?.findViewById<HomePageRefreshLayout>(ViewIds.refreshLayout)?.releaseToRefresh()
            }
        }

        Logger3.log("BrowserFragment track onWebViewClientPageFailed $failingUrl $type/$code/$message")
        // "k2" carries mUrl only when the failing URL differs from it, for example a redirect
        // target; otherwise it is null.
        BizLogBuilder.createTech("web_load_fail").addArg("url", failingUrl)
            .addArg("code", code).addArg("message", message).addArg("type", type)
            .addArg("k1", mFirstLoad)
            .addArg("k2", if (failingUrl == mUrl) null else mUrl).commit2()
        // A failure also ends the first-load phase, so later durations measure from the latest
        // page start.
        mFirstLoad = false
    }

    override fun onWebViewClientPageFinished(url: String?) {
        // 如果正在刷新，则隐藏SwipeLayout的刷新头
        val refreshLayout = view?.findViewById<HomePageRefreshLayout>(ViewIds.refreshLayout)
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            ThreadUtils.post {
                view?.findViewById<HomePageRefreshLayout>(ViewIds.refreshLayout)?.releaseToRefresh()
            }
        }
        // Loading is hidden before the about:blank check, so even blank loads leave the loading
        // state.
        onShowLoading(false)

        if ("about:blank" == url) {
            return
        }
        Logger3.log("BrowserFragment track onWebViewClientPageFinished $mUrl")

        BizLogBuilder.createTech("web_load_success")
            .setPageInfo(generateCurrentSpm(), this)
            .addArg(
                "duration",
                SystemClock.uptimeMillis() - if (mFirstLoad) mCreateTime else mLoadStartTime
            )
            .addArg("url", url)
            .addArg("k1", mFirstLoad)
            .addArg("k2", if (url == mUrl) null else mUrl).commit2()
        // The close button appears only when the web view has history to go back through; it
        // closes the whole page.
        if (mWebView?.canGoBack() == true) {
            commonActionBar?.showClose(true) { close() }
        } else {
            commonActionBar?.showClose(false)
        }
        // Cleared after logging, so this log still reports "k1" as true for the first page.
        mFirstLoad = false
    }

    override fun onWebViewClientPageStart(url: String?) {
        // The start time is updated and the timer cancelled before the about:blank check, so blank
        // loads do both as well.
        mLoadStartTime = SystemClock.uptimeMillis()
        ThreadUtils.removeCallbacks(timeOutRun)
        if ("about:blank" == url) {
            return
        }
        Logger3.log("BrowserFragment track onWebViewClientPageStart $url")
        // On later loads the baseline was set just above, so this duration is close to zero; on
        // the first load it counts from fragment creation.
        BizLogBuilder.createTech("web_load_start")
            .setPageInfo(generateCurrentSpm(), this)
            .addArg(
                "duration",
                SystemClock.uptimeMillis() - if (mFirstLoad) mCreateTime else mLoadStartTime
            )
            .addArg("url", url)
            .addArg("k1", mFirstLoad)
            .addArg("k2", if (url == mUrl) null else mUrl).commit2()
    }

    override fun onWebViewClientPageVisible(url: String?) {
        if ("about:blank" == url) {
            return
        }
        Logger3.log("BrowserFragment track onWebViewClientPageVisible $url")
        // Logged with the same duration and "k1"/"k2" rules as the other load events, but this
        // event does not change any state.
        BizLogBuilder.createTech("web_load_visible")
            .setPageInfo(generateCurrentSpm(), this)
            .addArg(
                "duration",
                SystemClock.uptimeMillis() - if (mFirstLoad) mCreateTime else mLoadStartTime
            )
            .addArg("url", url)
            .addArg("k1", mFirstLoad)
            .addArg("k2", if (url == mUrl) null else mUrl).commit2()
    }

    override fun pageLoadComplete(newPageName: String?) {
        Logger3.log("BrowserFragment pageLoadComplete = $newPageName")
        // The page name is always updated. The completion flags are set only on the first call.
        mPageName = newPageName
        if (!mLoadComplete) {
            mLoadComplete = true
            mPageViewDone = true
        }
    }

    override fun sendPageAction(action: String, json: JSONObject?) {
        // Empty actions are dropped. The action and its JSON are posted as a new-intent bundle to
        // this fragment when it is top-level, or to its parent otherwise.
        if (TextUtils.isEmpty(action)) return
        val bundle = Bundle()
        bundle.putString("action", action)
        bundle.putSerializable("json", json)
        ThreadUtils.post {
            if (parentFragment == null) {
                onNewIntent(bundle)
            } else {
                (parentFragment as? BaseFragment)?.onNewIntent(bundle)
            }
        }
    }

    override fun setPullToRefresh(isEnabled: Boolean) {
        // Stores the setting for the scroll listener and applies it to the refresh layout right
        // away.
        mNeedRefresh = isEnabled
        view?.findViewById<HomePageRefreshLayout>(ViewIds.refreshLayout)?.setEnable(isEnabled) // 设置是否启用下拉刷新功能

    }

    override fun setResultToNative(params: String?): Unit {
        Logger3.log("BrowserFragment setResultToNative params= $params")
        val bundle = Bundle()
        // The H5 result is stored under "key_container_result" in the result bundle handed back to
        // the caller.
        bundle.putString("key_container_result", params)
        setResultBundle(bundle)
    }

    override fun setStatusBarStyle(dark: Boolean?) {
        if (!mNoTopBar && dark != null) {
            ThreadUtils.post {
                // The flag is inverted: H5 sending dark = true sets isDark to false and calls
                // setLightStatusBar(false). A null value or noTopBar ignores the call.
                isDark = !dark
                setLightStatusBar(this.isDark)

            }
        }

    }

    override fun setTitle(title: String?) {
        commonActionBar?.setTitle(title)
    }

    override fun showMoreIcon(show: Boolean) {
        // Posted, since toolbar changes must happen on the main thread.
        ThreadUtils.post { commonActionBar?.setMoreButton(show) }
    }

    /**
     * 作为子页面时，屏蔽外层 ViewPager2 的左右滑动
     */
    override fun setViewPageDisableTouchScroll(isDisableTouchScroll: Boolean) {
        Logger3.log("BrowserFragment setViewPageDisableTouchScroll = $isDisableTouchScroll")
        // Walks every ancestor and toggles each ViewPager2 it finds, not only the nearest one.
        // Top-level pages skip this.
        if (parentFragment != null) {
            var parentView: ViewParent? = mRootView?.parent
            while (parentView != null) {
                (parentView as? ViewPager2)?.setUserInputEnabled(!isDisableTouchScroll)
                parentView = parentView.parent
            }
        }
    }

    override fun setWhetherCanCallback(canCallback: Boolean?, callBackMethodName: String?) {
        // A null flag counts as false. The method name is sent on every back press while the flag
        // is on.
        mWhetherCanCallback = if (canCallback == null) false else canCallback
        mCallbackMethodName = callBackMethodName
    }

    override fun showActionBar() {
        if (!mNoTopBar) {
            ThreadUtils.post {
                view?.findViewById<FrameLayout>(ViewIds.custom_top_bar)?.visibility =
                    View.VISIBLE
            }
        }
    }

    override fun evaluateJavascript(script: String?, resultCallback: ValueCallback<String>?) {
        // A null script is run as "". The result callback, if given, receives the script's result.
        ThreadUtils.post {
            mWebView?.evaluateJavascript(
                script ?: "", resultCallback
            )
        }
    }

    override fun close() {
        ThreadUtils.post {
            // Only a top-level page pops itself; a child page ignores close.
            if (parentFragment == null) {
                popFragment()
            }
        }
    }

    /**
     * 接收 H5 的横屏全屏请求：保存原始 orientation / 状态栏可见性 / cutoutMode / 根视图 paddingTop
     * 后切换到横屏并进入沉浸式。
     */
    override fun enterLandscapeFullScreen(exitCallback: String?) {
        // Posted so that the activity window is changed on the main thread. The request is dropped
        // when no activity is attached.
        ThreadUtils.post {
            val act = activity ?: return@post
            // A repeated request only replaces the exit callback; the saved values still hold the
            // state from before full screen.
            if (mInLandscapeFullScreen) {
                mFullScreenExitCallback = exitCallback
                return@post
            }
            mSavedOrientation = act.requestedOrientation
            mSavedToolBarVisibility =
                view?.findViewById<FrameLayout>(ViewIds.custom_top_bar)?.visibility ?: View.VISIBLE
            mSavedRootPaddingTop = mRootView?.paddingTop ?: 0
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                // Saved only on API 28 and above, matching the guarded restore in
                // doExitLandscapeFullScreen.
                mSavedCutoutMode = act.window.attributes.layoutInDisplayCutoutMode
            }
            mFullScreenExitCallback = exitCallback
            mInLandscapeFullScreen = true
            // Flags and saved values are set before the window is changed, so onForeground and
            // back handling see the full-screen state.
            applyFullScreenWindow(act)
        }
    }

    override fun exitLandscapeFullScreen() {
        // An exit requested by H5 does not call H5's own exit callback.
        ThreadUtils.post { doExitLandscapeFullScreen(false) }
    }

    override fun getContentLayout(): Int {
        return Layouts.uc_web_fragment
    }

    override fun getCurrentUrl(): String? {
        return mUrl
    }

    override fun getSourceBundle(): Bundle? {
        return bundleWrapper.getBundle()
    }

    override fun getSourceType(): String {
        return "h5"
    }

    override fun getSourceView(): View? {
        return mWebView
    }

    override fun getWebViewCurrentUrl(): String? {
        return mWebView?.currentUrl
    }

    override fun goBack() {
        ThreadUtils.post {
            // The toolbar's back button exits full screen and notifies H5; otherwise it runs the
            // normal back chain.
            if (mInLandscapeFullScreen) {
                doExitLandscapeFullScreen(true)
            } else {
                onActivityBackPressed()
            }
        }
    }

    override fun isImmerse(): Boolean {
        // noTopBar always means immersive; otherwise the "immerse" argument decides.
        return mNoTopBar || bundleWrapper.getBoolean("immerse", false)
    }

    override fun isPullToRefresh(): Boolean {
        // Reports the refresh layout's own state, which is false when the view does not exist.
        return view?.findViewById<HomePageRefreshLayout>(ViewIds.refreshLayout)?.isRefreshEnabled() == true
    }

    override fun isTransparent(): Boolean {
        return bundleWrapper.getBoolean("transparent", false)
    }

    override fun lightStatusBar(): Boolean? {
        // Returns the inverted value stored by setStatusBarStyle, or the "lightStatusBar" argument
        // if H5 never set it.
        return isDark
    }

    override fun onBridgeCallback(method: String?, result: Any?) {
    }

    override fun onBridgeEvent(event: String?, data: Any?, extra: Any?) {
    }

    override fun onPageLoadComplete(bundle: Bundle?) {
    }

    override fun onPageLoadComplete(page: String?, status: String?) {
    }

    override fun onPageLoadComplete(page: String?, status: String?, errorCode: String?, errorMessage: String?) {
    }

    override fun processPageError(code: Int, message: String?) {
    }

    override fun processSslError(handler: IWebViewSslErrorHandler?, error: SslError?) {
    }

    override fun pullRefresh(action: String?, position: Int) {
    }

    override fun reload() {
        mWebView?.reload()
    }

    override fun selectMixedResources(model: Int?, maxCount: Int?, pictureMaxSize: Int?, videoMaxSize: Int?) {
        // Media selection limits are handed to the Chrome client, which handles the file chooser.
        mChromeClient.selectMixedResources(model, maxCount, pictureMaxSize, videoMaxSize)
    }

    override fun setSelectPhoto(maxCount: Int?, maxSize: Int?) {
        mChromeClient.setPhotoInfo(maxCount, maxSize)
    }

    override fun setSharedInfo(params: JSONObject?) {
        if (params != null) {
            // The share button sends a "share" page action with these params, which reaches H5
            // through onNewIntent. A null params argument leaves the button unchanged.
            commonActionBar?.showShare { sendPageAction("share", params) }
        }
    }

    override fun switchToTab(tab: String?, index: Int) {
    }

}
