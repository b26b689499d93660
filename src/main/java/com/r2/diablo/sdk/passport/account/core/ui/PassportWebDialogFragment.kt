/*
 * Hosts a passport web page inside a dialog fragment and serves as its IContainer. getWebView
 * builds the UC web view once through the passport adapter's factory, configures it with init and
 * caches it in mWebView; every other method goes through that cached view. onCreateView sets
 * cookies for the argument URL, puts the view into the inflated layout and loads the URL with the
 * business headers. Bridge events from the page become result bundles through setResult, and the
 * dialog's back key is routed to onBackPressed, which steps back through web history before
 * leaving the decision to the base class.
 */
package com.r2.diablo.sdk.passport.account.core.ui

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.taobao.windvane.extra.uc.WVUCWebView
import android.taobao.windvane.util.TaoLog
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.r2.diablo.base.webview.DiabloUCWebView
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.dataprovider.IDataProvider
import com.r2.diablo.sdk.passport.account.core.PassportDialogWebClient
import com.r2.diablo.sdk.passport.account.core.LayoutResIds
import com.r2.diablo.sdk.passport.account.core.StringResIds
import com.r2.diablo.sdk.passport.account.core.PassportViewIds
import com.r2.diablo.sdk.passport.account.core.util.PassportCookieUtil
import com.r2.diablo.sdk.passport.account.core.util.StatusBarUtil
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import com.r2.diablo.sdk.passport.account_container.fragment.BaseWebDialogFragment
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerPageListener
import com.r2.diablo.sdk.passport.container_abstract.IWebContainerClientAdapter
import app.account.DataProviderHolder
import app.common.BundleBuilder2
import com.uc.webview.export.WebSettings
import com.uc.webview.export.WebView

import java.util.HashMap

import org.json.JSONObject

open class PassportWebDialogFragment : BaseWebDialogFragment(), IContainer {
    private var mIContainerPageListener: IContainerPageListener? = null
    private var mInterceptorBack: Boolean = false
    private val TAG = "PassportWebDialogFragment"

    /**
     * Holds the URL of the last load started by loadUri or onCreateView; refresh and getActualUri
     * read it.
     */
    private var mUrl: String = ""

    /**
     * Read again from bundleArguments on each access, with "" when the "url" key is absent, so it
     * reflects whatever setupArgment stored last.
     */
    private val mUrl2: String
        get() = bundleArguments.getString("url", "")

    /**
     * Called from onCreateView before the first loadUrl, so the cookies are in place for the
     * initial request.
     */
    private fun initCookie() {
        PassportCookieUtil.setPassportCookie(mUrl2)
    }

    override fun close() {
        // The base close runs first; the listener is notified only if setContainerPageListener was
        // called.
        super.close()
        mIContainerPageListener?.notifyClose()
    }

    /**
     * Runs once for each created view, from getWebView.
     */
    fun init(wvucWebView: WVUCWebView) {
        wvucWebView.setVerticalScrollbarOverlay(true)

        val settings = wvucWebView.settings

        // 设置是否支持多窗口
        settings.setSupportMultipleWindows(false)
        // 设置是否启用js
        settings.setJavaScriptEnabled(true)
        // 设置是否保存密码
        settings.setSavePassword(false)
        // 设置是否启用js打开windows
        settings.setJavaScriptCanOpenWindowsAutomatically(false)

        // 开启本地DOM存储
        settings.setDomStorageEnabled(true)

        // 设置应用缓存路径
        val cacheDir = wvucWebView.context.getDir("cache", Context.MODE_PRIVATE)
        settings.setAppCachePath(cacheDir.path)
        settings.setAllowFileAccess(true)

        // 开启缓存机制
        settings.setAppCacheEnabled(true)

        // 网页缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)

        settings.setBuiltInZoomControls(false)

        // Appends the SDK marker to the existing agent string instead of replacing it.
        settings.userAgentString = settings.userAgentString + " passportAccountSdk/1.10.0"
        var provider: IDataProvider = DataProviderHolder.getProvider()
        // This switch is static, so it affects every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(provider.getDebugAble())
    }

    override fun loadUri(uri: Uri?) {
        // A null uri yields the text "null" here, because toString on a nullable receiver does not
        // throw.
        mUrl = uri.toString()
        var mHeader = PassportAbility.getInstance().bizHeaders
        getWebView()?.loadUrl(mUrl, mHeader)
    }


    /**
     * 执行浏览器后退逻辑，false，后退逻辑未处理，需要关闭当前页
     */
    override fun onBackPressed(): Boolean {
        // While web history exists, back moves one page back and the press counts as handled;
        // otherwise the base class decides, and a false result means the page should close.
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack()
            return true
        }
        return super.onBackPressed()
    }

    override fun onBridgeEvent(methodId: String?, arg1: Any?, arg2: Any?) {

        when (methodId) {
            "verifySuccess" -> {
                // A Bundle payload passes only its "token" ("" when missing), with no "result"
                // flag. A String payload is stored as "data" with "result" true.
                if (arg1 is Bundle) {
                    var code = arg1.getString("token", "")
                    setResult(BundleBuilder2().putString("token",code).bundle)
                } else if (arg1 is String) {
                    setResult(BundleBuilder2().putString("data",arg1).putBoolean("result",true).bundle)
                }

            }
            "verifyFailed" -> {
                // A failure is reported only for a String payload; other payload types and unknown
                // method ids set no result.
                if (arg1 is String) {
                    setResult(BundleBuilder2().putBoolean("result",false).putString("data",arg1).bundle)
                }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is created, and onCreate runs before that
        // happens.
        setStyle(
            DialogFragment.STYLE_NORMAL, StringResIds.firstString
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?
    ): View? {
        initCookie()
        // Creates the web view here if it does not exist yet, so mWebView is set before the load
        // below checks it.
        var mWebView2 = getWebView()
        val mRootView: View = inflater.inflate(LayoutResIds.fourthLayout, container, false)
        val mWebConatiner = mRootView.findViewById<FrameLayout>(PassportViewIds.webContainer)
        mWebConatiner.addView(mWebView2)

        val randomStatusBarView =
            mRootView.findViewById<View>(PassportViewIds.statusBarView)

        // The placeholder view is given the status bar height, so the web content starts below the
        // status bar.
        setVisible(randomStatusBarView)
        val layoutParams = randomStatusBarView.layoutParams
        // 无 context 时状态栏高度为 0
        layoutParams.height = context?.let { StatusBarUtil.getStatusBarHeight(it) } ?: 0
        randomStatusBarView.requestLayout()

        mUrl = mUrl2
        var mHeader = PassportAbility.getInstance().bizHeaders
        // mUrl is a non-null String, so only the mWebView check decides which branch runs.
        if (null != mUrl && mWebView != null) {
            mWebView.loadUrl(mUrl!!, mHeader)
        } else {
            TaoLog.d(TAG, "urls is null")

        }


        return mRootView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // The key listener is attached in onStart because the dialog exists by this point.
            dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(
                    dialog: DialogInterface?, keyCode: Int, event: KeyEvent?
                ): Boolean {
                    var handled = false
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // A single press delivers DOWN and then UP. Only the non-UP event calls
                        // onBackPressed, so each press moves back one step; the UP event returns
                        // false. A null event throws here.
                        if (event!!.action != KeyEvent.ACTION_UP) {
                            handled = onBackPressed()
                        }
                    }
                    //不返回true，拦截不了
                    return handled
                }
            })
        }
    }

    override fun setWebContainerClientAdapter(adapter: IWebContainerClientAdapter) {
        // When business headers exist, PassportWebClient replaces the adapter's client. The chrome
        // client always comes from the adapter.
        if (PassportAbility.getInstance().getBizHeaders().size > 0) {
            getWebView()?.setWebViewClient(PassportWebClient(this.getActivity()))
        } else {
            getWebView()?.setWebViewClient(adapter.getWebViewClient())
        }

        getWebView()?.setWebChromeClient(adapter.getWebChromeClient())

    }

    override fun getWebView(): DiabloUCWebView? {
        // Returns null, and configures nothing, when the passport adapter or its web view factory
        // is missing. Callers use safe calls for that case.
        if (mWebView == null) {
            val mIPassportConfig = PassportAbility.getPassportAdapter()
            val mIWebViewFactory = mIPassportConfig?.getWebViewFactory()

            // The factory result is cast with as, so a view that is not a DiabloUCWebView throws
            // ClassCastException.
            mWebView = (if (mIPassportConfig == null || mIWebViewFactory == null) {
                null
            } else {
                var mParam = HashMap<String, Any>()
                mIWebViewFactory.createWebView(
                    PassportAbility.getInstance().getContext(), "web", mParam
                )
            }) as DiabloUCWebView?
            if (mWebView == null) return null
            mWebView.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            mWebView.setWVBridgeSource(this)
            // requireActivity throws if the fragment is not attached, so the first call must come
            // after attachment. setWebContainerClientAdapter can later replace this client.
            mWebView.setWebViewClient(PassportDialogWebClient(this.requireActivity()))
            init(mWebView)
        }
        return mWebView
    }

    override fun destroy() {

    }

    override fun fireEvent(event: String, data: JSONObject?) {
        // A null data object is sent as the text "null".
        getWebView()?.fireEvent(event, data.toString())
    }

    override fun getActualUri(): Uri? {
        return Uri.parse(mUrl)
    }

    override fun getCoreView(): View? {
        return getWebView()
    }

    override fun getFragment(): Fragment? {
        return this
    }

    override fun getSourceType(): String? {
        return "passport_web_diaglog"
    }

    override fun getSourceView(): View? {
        return getWebView()
    }

    override fun goBack() {
        super.goBack()
    }

    override fun interceptBack(inteceptorBack: Boolean) {
        mInterceptorBack = inteceptorBack
    }

    override fun onBackPress(): Boolean {
        // Skips web history and goes straight to the base class's back handling, unlike
        // onBackPressed.
        return super.onBackPressed()
    }

    override fun onBridgeCallback(methodId: String?, arg1: Any?) {

    }

    override fun onContainerBackground() {
    }

    override fun onContainerForeground() {
    }

    override fun preloadUri(uri: Uri?) {
    }

    override fun refresh() {
        // Reloads the last URL with the current business headers, which are read again on each
        // call.
        getWebView()?.loadUrl(mUrl, PassportAbility.getInstance().bizHeaders)
    }

    override fun setBridgeSource(bridgeSource: IWVBridgeSource?) {
        getWebView()?.setWVBridgeSource(bridgeSource)
    }

    override fun setContainerPageListener(listener: IContainerPageListener) {
        this.mIContainerPageListener = listener

    }

    override fun setupArgment(bundle: Bundle?) {
        // Must run before onCreateView for the argument URL and cookies to take effect, since
        // mUrl2 reads from this bundle.
        bundleArguments = bundle
    }
}
