/*
 * Hosts a passport web page inside a fragment and drives it from its arguments, the URL query and
 * bridge events. onCreateView reads the "url" argument. It then attaches the web view, which
 * getWebView creates lazily from the adapter's factory. initWebViewStyle derives the display
 * flags, and the keyboard spacer and the web clients are wired up. Finally the page is loaded with
 * business headers and a cookie. The web view client callbacks record any main-frame failure in
 * mMainFrameErrorCode, and onPageFinished acts on it. Back presses step back through web history,
 * possibly several pages as set by a bridge event, or else close through the container listener or
 * a fragment pop.
 */
package com.r2.diablo.sdk.passport.account.core.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.taobao.windvane.extra.uc.WVUCWebView
import android.taobao.windvane.util.TaoLog
import android.taobao.windvane.webview.WVUIModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.base.webview.DiabloUCWebView
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.R
import com.r2.diablo.sdk.passport.account.core.util.PassportCookieUtil
import com.r2.diablo.sdk.passport.account.core.util.getStatusBarHeight
import com.r2.diablo.sdk.passport.account.core.util.pxToDp
import com.r2.diablo.sdk.passport.account.core.util.pxToDpFloat
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import com.r2.diablo.sdk.passport.account.core.widget.InputMethodRelativeLayout
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.account_container.fragment.BaseWebFragment
import com.r2.diablo.sdk.passport.account_container.web.IWebChromeCallback
import com.r2.diablo.sdk.passport.account_container.web.IWebViewClientCallback
import com.r2.diablo.sdk.passport.account_container.web.LoginWebChromeClient
import com.r2.diablo.sdk.passport.account_container.web.LoginWebViewClient
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerPageListener
import com.r2.diablo.sdk.passport.container_abstract.IWebContainerClientAdapter
import com.r2.diablo.sdk.tracker.CommitResult
import com.r2.diablo.sdk.tracker.TrackObservable
import com.r2.diablo.sdk.tracker.annotation.PageName
import com.r2.diablo.sdk.tracker.annotation.TrackSpmA
import com.r2.diablo.sdk.tracker.listener.fragment.FragmentLifecycleCallbacksCompact
import com.r2.diablo.sdk.tracker.listener.fragment.OnFragmentVisibleListener
import app.account.DataProviderHolder
import app.common.BundleBuilder2
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.r2.diablo.sdk.passport.account.core.util.StatusBarUtil
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebSettings
import com.uc.webview.export.WebView

/**
 * 内嵌的 Web 页面
 */
@PageName("passport_web_fragment")
@TrackSpmA("account")
open class PassportWebFragment : BaseWebFragment(), IContainer, TrackObservable, FragmentLifecycleCallbacksCompact {

    /**
     * Created on first use through requireContext, so it must not be touched before the fragment
     * is attached; it is shown and dismissed only when mIsNeedLoading is true.
     */
    private val mLoadingDialog: LoadingDialog by lazy { LoadingDialog(requireContext()) }

    /**
     * When set, closing is delegated to it instead of popping the fragment.
     */
    private var mIContainerPageListener: IContainerPageListener? = null
    /**
     * Holds the "url" argument, and after onCreateView also the appended statusBarHeightWithDp
     * parameter; loadUri replaces it.
     */
    private var mUrl: String = ""
    /**
     * When true, back presses skip web history and close the window directly.
     */
    private var mInterceptorBack = false
    /**
     * Can end up true only in transparent mode, because initWebViewStyle clears it otherwise.
     */
    private var mIsNeedLoading = false
    private var mIsFullScreen = false
    private var mIsLightStatusBarMode = true
    private var mIsInputContainer = true
    private var mMethodRelativeLayout: InputMethodRelativeLayout? = null
    /**
     * Null means the current main-frame load has had no error; it is reset on each page start and
     * on each load from onCreateView.
     */
    private var mMainFrameErrorCode: Int? = null
    private var mIsTransparent = false
    private var mOnFragmentVisibleListener: OnFragmentVisibleListener? = null
    private var mKeyboardView: View? = null

    private var mGoBackPageNumber = 1  // 返回的页面数量

    private val TAG = "PassportWebFragment"

    /**
     * Keys shared by the bundle arguments and the URL query; initWebViewStyle decides which source
     * wins for each.
     */
    companion object {
        const val KEY_IS_NEED_LOADING = "isNeedLoading"
        const val KEY_IS_FULL_SCREEN = "fullscreen"
        const val KEY_IS_LIGHT_STATUS_BAR_MODE = "isLightStatusBarMode"
        const val KEY_IS_INPUT_CONTAINER = "isInputContainer"
        const val KEY_IS_TRANSPARENT = "transparent"
        const val KEY_IS_TRANSLATION_SCREEN = "isTranslationScreen"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Defaults to an empty string when the argument is absent, so later parsing and loading
        // still get a non-null value.
        mUrl = bundleArguments.getString("url", "")
        val root = inflater.inflate(R.layout.passport_web_fragment, container, false)
        // Runs before assembleUrlParams because initWebViewStyle, called from here, sets
        // mIsFullScreen, which that method reads; it also parses the URL before the status bar
        // parameter is added.
        initView(root)

        mUrl = assembleUrlParams(mUrl)
        // Sets the passport cookie for the final URL before loading, so the first request can
        // carry it.
        initCookie(mUrl)
        val mBizHeader = PassportAbility.getInstance().getBizHeaders()
        mWebView?.let {
            // Binds the error-page UI to this root view; onPageFinished and onBackPressed use it
            // later to show and hide the error page.
            it.setWvUIModel(WVUIModel(context, root))
            it.loadUrl(mUrl, mBizHeader)
            mMainFrameErrorCode = null
        } ?: TaoLog.d(TAG, "urls is null")
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (mIsInputContainer) {
            // Resize mode shrinks the window for the keyboard, which the keyboard spacer in
            // initKeyboardView relies on.
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onForeground() {
        super.onForeground()
        // Forwards visibility to the listener bound through onBindFragmentVisibleListener, if any.
        mOnFragmentVisibleListener?.onVisibleChanged(this, true)
    }

    override fun onBackground() {
        super.onBackground()
        mOnFragmentVisibleListener?.onVisibleChanged(this, false)
    }

    /**
     * 全屏模式下，在URL中附加以dp为单位的状态栏高度
     */
    private fun assembleUrlParams(url: String): String {
        // In fullscreen the page draws under the status bar, so it is told the bar height. For
        // example, if the conversion gives 24.0, the URL gains statusBarHeightWithDp=24.0. A null
        // context makes run return null, and the elvis keeps the URL unchanged.
        try {
            if (mIsFullScreen) {
                return Uri.parse(url).buildUpon()
                    .let {
                        context?.run {
                            it.appendQueryParameter(
                                "statusBarHeightWithDp",
                                this.getStatusBarHeight().pxToDpFloat().toString()
                            )
                                .build().toString()
                        }
                    } ?: url
            }
        } catch (e: Exception) {
            // Any parse failure falls through to return the original URL.
            e.printStackTrace()
        }
        return url
    }

    private fun initKeyboardView(root: View) {
        mMethodRelativeLayout = root.findViewById(R.id.pass_root_layout)
        mKeyboardView = root.findViewById(R.id.keyboard_view)
        // mIsInputContainer is already set here because initWebViewStyle runs first. Tracking
        // starts paused and is resumed in doUpdateVisitedHistory.
        if (mMethodRelativeLayout != null && mIsInputContainer) {
            mMethodRelativeLayout?.setInTranslucentMode()
            mMethodRelativeLayout?.pauseKeyboardTracking()
            mMethodRelativeLayout?.setOnKeyboardStateChangedListener(object :
                InputMethodRelativeLayout.IOnKeyboardStateChangedListener {
                // Sizes keyboard_view to the reported keyboard height, so it acts as a spacer that
                // pushes content above the keyboard.
                override fun onKeyboardStateChanged(state: Int, height: Int) {
                    val layoutParams = mKeyboardView?.layoutParams
                    if (layoutParams != null) {
                        layoutParams.height = height
                    }
                    mKeyboardView?.layoutParams = layoutParams
                }
            })
        }
    }

    private fun initView(root: View) {
        val container = root.findViewById<FrameLayout>(R.id.pass_webview_container)
        // The web view is kept across view recreation and may still sit in an old container;
        // Android throws if a view that already has a parent is added again.
        if (getWebView()?.parent != null) {
            ((getWebView()?.parent as? ViewGroup))?.removeView(getWebView())
        }
        container.addView(getWebView())
        initWebViewStyle(root)
        initKeyboardView(root)
        initWebViewClient()
    }

    private fun initWebViewClient() {
        getWebView()?.webViewClient = LoginWebViewClient(requireActivity(), object : IWebViewClientCallback {
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // This older callback has no main-frame flag, so a failure counts as main-frame
                // only when the failing URL equals the page's current URL.
                if (failingUrl != null && failingUrl == view?.url) {
                    mMainFrameErrorCode = errorCode
                }
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                // Runs on each history change and resumes or pauses keyboard tracking according to
                // mIsInputContainer.
                mMethodRelativeLayout?.apply {
                    if (mIsInputContainer) {
                        this.resumeKeyboardTracking()
                    } else {
                        this.pauseKeyboardTracking()
                    }
                }
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                PassportLogger.log("$TAG onPageFinished url = $url errorCode $mMainFrameErrorCode")
                when {
                    // A transparent page has no visible error page, so a failed load goes back or
                    // closes through onBackPressed instead.
                    mMainFrameErrorCode != null && mIsTransparent -> {
                        onBackPressed()
                    }
                    mMainFrameErrorCode != null -> {
                        // 主文档加载失败，展示错误页
                        getWebView()?.post {
                            val wvUIModel = getWebView()?.wvUIModel
                            wvUIModel?.loadErrorPage()
                        }
                    }
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceResponse?
            ) {
                if (request != null && error != null) {
                    // Sub-resource HTTP failures are ignored; only the main document's status,
                    // such as 404, marks the page as failed.
                    if (request.isForMainFrame) {
                        mMainFrameErrorCode = error.statusCode
                    }
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request != null && error != null) {
                    if (request.isForMainFrame) {
                        mMainFrameErrorCode = error.errorCode
                    }
                }
            }

            override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
                // Clears any failure from the previous page, so errors count only between this
                // start and the matching onPageFinished.
                mMainFrameErrorCode = null
            }
        })

        getWebView()?.webChromeClient = LoginWebChromeClient(requireActivity(), object : IWebChromeCallback {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress is ignored when no loading dialog was shown. Otherwise the dialog is
                // dismissed at 90 or above: 85 keeps it, and 92 dismisses it, possibly more than
                // once.
                if (!mIsNeedLoading) return
                if (newProgress >= 90) {
                    mLoadingDialog.dismiss()
                }
            }
        })
    }

    private fun initWebViewStyle(root: View) {
        // The arguments give the first values. A non-empty "transparent" query value then
        // overrides the transparent flag, and any text other than "true" (in any case) gives
        // false.
        mIsTransparent = bundleArguments.getBoolean(KEY_IS_TRANSPARENT, false)
        mIsNeedLoading = bundleArguments.getBoolean(KEY_IS_NEED_LOADING, false)

        try {
            val transparent = Uri.parse(mUrl).getQueryParameter(KEY_IS_TRANSPARENT)
            if (transparent.isNullOrEmpty().not()) {
                mIsTransparent = transparent.toBoolean()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val rootView = root.findViewById<View>(R.id.pass_root_layout)
        val containerView = root.findViewById<FrameLayout>(R.id.pass_webview_container)
        if (mIsTransparent) {
            rootView.setBackgroundColor(Color.TRANSPARENT)
            mWebView?.setBackgroundColor(Color.TRANSPARENT)
            mWebView?.coreView?.setBackgroundColor(Color.TRANSPARENT)
            containerView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            // The loading dialog is used only in transparent mode; an opaque page gets a white
            // background instead.
            mIsNeedLoading = false
            rootView.setBackgroundColor(Color.WHITE)
            mWebView?.setBackgroundColor(Color.WHITE)
            mWebView?.coreView?.setBackgroundColor(Color.WHITE)
            containerView.setBackgroundColor(Color.WHITE)
        }

        try {
            // The query decides alone, and defaults to light mode when the parameter is missing.
            mIsLightStatusBarMode =
                Uri.parse(mUrl).getQueryParameter(KEY_IS_LIGHT_STATUS_BAR_MODE)
                    .let {
                        it ?: "true"
                    }.toBoolean()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            mIsFullScreen =
                Uri.parse(mUrl).getQueryParameter(KEY_IS_FULL_SCREEN).let {
                    it ?: "false"
                }.toBoolean()
            // Unlike transparent, the bundle argument wins here: getBoolean returns the
            // query-derived value only when the key is absent.
            mIsFullScreen = bundleArguments.getBoolean(KEY_IS_FULL_SCREEN, mIsFullScreen)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Only the query controls input-container mode, and it defaults to true.
            mIsInputContainer =
                Uri.parse(mUrl).getQueryParameter(KEY_IS_INPUT_CONTAINER)
                    .let {
                        it ?: "true"
                    }.toBoolean()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        StatusBarUtil.setStatusBarLightMode(activity, mIsLightStatusBarMode)
        val statusBarView = root.findViewById<View>(R.id.loginStatusBarView)
        // 是否全屏模式
        if (mIsFullScreen) {
            // In fullscreen the status bar placeholder is removed, and the page gets the bar
            // height through the URL instead.
            statusBarView.setGone()
        } else {
            statusBarView.setVisible()
            val layoutParams = statusBarView.layoutParams
            // The placeholder takes the status bar height in pixels, or 0 when the fragment has no
            // context.
            layoutParams.height = context?.getStatusBarHeight() ?: 0
            statusBarView.requestLayout()
        }
        if (mIsNeedLoading) {
            mLoadingDialog.show()
        }
    }

    /**
     * Returns dp from this fragment's context while attached, and otherwise falls back to
     * DeviceUtils.
     */
    override fun getStatusBarHeight(): Int {
        return context?.let {
            requireContext().getStatusBarHeight().pxToDp()
        } ?: DeviceUtils.getStatusBarHeight()
    }

    fun closeCurrentWindow() {
        // A registered container listener takes over closing; the fragment is popped only when
        // there is none.
        mIContainerPageListener?.let { it.notifyClose() }
            ?: popCurrentFragment()
    }

    private fun initCookie(url: String) {
        PassportCookieUtil.setPassportCookie(url)
    }

    override fun destroy() {
    }

    private fun popCurrentFragment() {
        activity?.run {
            // Does nothing while the activity finishes. A BaseActivity pops through its own
            // method; otherwise the pop is skipped once state is saved, since an immediate pop
            // then throws.
            if (!isFinishing) {
                if (this is BaseActivity) {
                    this.popCurrentFragment()
                } else {
                    val fm = supportFragmentManager
                    if (!fm.isStateSaved) {
                        fm.popBackStackImmediate()
                    }
                }
            }
        }
    }

    override fun close() {
        mIContainerPageListener?.let { it.notifyClose() }
            ?: popCurrentFragment()
    }

    override fun fireEvent(event: String, data: org.json.JSONObject?) {
        // Serializes the payload to a string before handing it to the web view's event dispatch.
        getWebView()?.fireEvent(event, data.toString())
    }

    override fun getActualUri(): Uri {
        // Reflects the last loaded URL, including any appended status bar parameter.
        return Uri.parse(mUrl)
    }

    override fun getCoreView(): View? {
        return getWebView()
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun getHostActivity(): Class<*> {
        return PassportAccountActivity::class.java
    }

    override fun getSourceType(): String {
        return "passport_web"
    }

    override fun getSourceView(): View? {
        return getWebView()
    }

    override fun getTrackItem(): CommitResult {
        return CommitResult("")
    }

    override fun goBack() {
        super.goBack()
    }

    override fun interceptBack(inteceptorBack: Boolean) {
        // Stored for onBackPressed: true makes back close the window even when web history exists.
        mInterceptorBack = inteceptorBack
    }

    /**
     * Returns true in both branches, so the caller never falls back to its own handling.
     */
    override fun onBackPressed(): Boolean {
        getWebView()?.let {
            // 返回的时候把errorpage hidden一下
            val wvUIModel = it.wvUIModel
            // Hides any error page before navigating, so it does not stay over the previous page.
            wvUIModel?.hideErrorPage()
        }

        return when {
            (mWebView != null && mWebView!!.canGoBack() && !mInterceptorBack) -> {
                // webview 多页返回
                if (mGoBackPageNumber > 1) {
                    // The loop calls goBack mGoBackPageNumber times. For example, with a value of 3
                    // it steps back three pages. The count then returns to 1, so only the next back
                    // press uses it.
                    for (i in 0 until mGoBackPageNumber) {
                        mWebView!!.goBack()
                    }
                    // 重置为初始值
                    mGoBackPageNumber = 1
                } else {
                    mWebView!!.goBack()
                }
                true
            }
            else -> {
                // Reached when there is no web view, no history, or back is intercepted.
                closeCurrentWindow()
                true
            }
        }
    }

    override fun onBackPress(): Boolean {
        // Calls the base class implementation, not the override above, so it skips web history and
        // error-page handling.
        return super.onBackPressed()
    }

    override fun onBindFragmentVisibleListener(listener: OnFragmentVisibleListener?) {
        mOnFragmentVisibleListener = listener
    }

    override fun onBridgeCallback(name: String?, value: Any?) {
    }

    /**
     * Maps bridge events to result bundles through setResult. Unknown method names, and arguments
     * of an unexpected type, are ignored.
     */
    override fun onBridgeEvent(methodName: String?, args: Any?, extra: Any?) {

        when (methodName) {
            "verifySuccess" -> {
                // A Bundle payload yields only a token, with "" when it is missing. A String
                // payload yields data plus result=true.
                if (args is Bundle) {
                    val token = args.getString("token", "")
                    setResult(
                        BundleBuilder2()
                            .putString("token", token)
                            .getBundle()
                    )
                } else if (args is String) {
                    setResult(
                        BundleBuilder2()
                            .putString("data", args)
                            .putBoolean("result", true)
                            .getBundle()
                    )
                }
            }
            "verifyFailed" -> {
                if (args is String) {
                    setResult(
                        BundleBuilder2()
                            .putBoolean("result", false)
                            .putString("data", args)
                            .getBundle()
                    )
                }
            }

            "loginByForgetPassword" -> {
                if (args is String) {
                    setResult(BundleBuilder2().putString("loginToken", args).getBundle())
                }
            }

            "setGoBackPageNumber" -> {
                // Expects a fastjson object; getIntValue gives 0 for a missing key, so absent,
                // zero or negative values keep the current count. For example, {"pageNumber":3}
                // makes the next back press step three pages.
                if (args != null && args is JSONObject) {
                    val pageNumberFromArgs = args.getIntValue("pageNumber")
                    if (pageNumberFromArgs > 0) {
                        mGoBackPageNumber = pageNumberFromArgs
                    }
                }
            }
        }


    }

    override fun onContainerBackground() {
    }

    override fun onContainerForeground() {
    }

    override fun onDestroy() {
        // Guarding on mIsNeedLoading avoids creating the lazy dialog only to dismiss it.
        if (mIsNeedLoading) {
            mLoadingDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun preloadUri(uri: Uri?) {

    }

    override fun refresh() {
        // Reloads the stored URL with the current business headers; the cookie is not set again.
        getWebView()?.loadUrl(mUrl, PassportAbility.getInstance().getBizHeaders())
    }

    override fun setBridgeSource(bridgeSource: IWVBridgeSource?) {
        getWebView()?.setWVBridgeSource(bridgeSource)
    }

    override fun setContainerPageListener(listener: IContainerPageListener) {
        mIContainerPageListener = listener
    }

    override fun setWebContainerClientAdapter(adapter: IWebContainerClientAdapter) {
        // When business headers exist, a PassportWebClient replaces the adapter's client. If this
        // runs after initView, it also replaces the LoginWebViewClient, whose error tracking then
        // stops. The chrome client always comes from the adapter.
        if (PassportAbility.getInstance().getBizHeaders().size > 0) {
            getWebView()?.webViewClient = PassportWebClient(activity)
        } else {
            getWebView()?.webViewClient = adapter.getWebViewClient()
        }
        getWebView()?.webChromeClient = adapter.getWebChromeClient()
    }

    override fun setupArgment(args: Bundle?) {
        // Must be called before onCreateView, which reads "url" and the style keys from these
        // arguments.
        bundleArguments = args
    }

    fun init(webView: WVUCWebView?) {
        if (webView == null) return
        webView.setVerticalScrollbarOverlay(true)
        val settings = webView.settings
        // Pages can neither open extra windows nor open windows from script.
        settings.setSupportMultipleWindows(false)
        settings.javaScriptEnabled = true
        settings.savePassword = false
        settings.javaScriptCanOpenWindowsAutomatically = false
        settings.domStorageEnabled = true
        // The app cache goes to the app's private "cache" directory.
        val dir = webView.context.getDir("cache", Context.MODE_PRIVATE)
        settings.setAppCachePath(dir.path)
        settings.allowFileAccess = true
        settings.setAppCacheEnabled(true)
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings.builtInZoomControls = false
        // Appends an SDK marker to the existing user agent so pages can tell they run inside this
        // container.
        settings.userAgentString = settings.userAgentString + " passportAccountSdk/1.10.0"
        val dataProvider = DataProviderHolder.getProvider()
        // This switch is static, so the provider's flag applies to every web view in the process.
        WebView.setWebContentsDebuggingEnabled(dataProvider.getDebugAble())

        // 移除系统隐藏接口
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_")
            webView.removeJavascriptInterface("accessibility")
            webView.removeJavascriptInterface("accessibilityTraversal")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun getWebView(): DiabloUCWebView? {
        // If the adapter or factory is missing, or the view is not a DiabloUCWebView, mWebView
        // stays null and each later call tries to create it again.
        if (mWebView == null) {
            val config = PassportAbility.getPassportAdapter()
            val factory = config?.webViewFactory
            val webView = if (config != null && factory != null) factory.createWebView(
                PassportAbility.getInstance().context,
                "web", hashMapOf()
            ) else null
            mWebView = webView as? DiabloUCWebView
            mWebView?.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Registers this fragment as the web view's bridge source before the settings are
            // applied.
            mWebView?.setWVBridgeSource(this)
            init(mWebView)
        }
        return mWebView
    }

    override fun loadUri(uri: Uri?) {
        // Unlike onCreateView, it sets no cookie, appends no status bar parameter and does not
        // reset mMainFrameErrorCode; a null uri becomes the string "null".
        mUrl = uri.toString()
        val mBizHeader = PassportAbility.getInstance().getBizHeaders()
        getWebView()?.let {
            it.loadUrl(mUrl, mBizHeader);
        }
    }
}
