/*
 * Embeds a child container, chosen by matching the start URL, inside this fragment; relays that
 * container's page events to a host listener; and stamps timings into one ContainerStat. The host
 * sets the bridge source, listeners and web clients first. onViewCreated then reads "url" and the
 * container name from the arguments and asks PassportAccountManager for a container. It wires the
 * listener, client adapter and bridge source into that container, then places the container's
 * fragment into the layout through the child fragment manager. Arguments are saved and restored
 * across recreation, and the collected stats go to the stat listener only once.
 */
package com.r2.diablo.sdk.passport.account_container

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebViewClient
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.taobao.windvane.webview.IWVWebView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import logging.AppLog
import app.util.requireArgumentsNonNull
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.passport_stat.ContainerStat
import com.r2.diablo.passport_stat.IContainerStatEventListener
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerPageListener
import com.r2.diablo.sdk.passport.container_abstract.IWebContainerClientAdapter
import org.json.JSONObject

class AccountContainerFragment : Fragment() {
    /**
     * Read in initChildContainerByUri when a container matches, so setBridgeSource must run before
     * onViewCreated or that read throws UninitializedPropertyAccessException.
     */
    private lateinit var mIWVBridgeSource: IWVBridgeSource
    private var mPageListener: IContainerPageListener? = null
    private var mStatListener: IContainerStatEventListener? = null
    private var mRootContainer: FrameLayout? = null
    private var mChildContainer: IContainer? = null
    private var mWebViewClient: WVUCWebViewClient? = null
    private var mWebChromeClient: WVUCWebChromeClient? = null

    /**
     * Replaced in onViewCreated; a missing argument turns into the text "null" because the
     * nullable toString is used.
     */
    private var mContainerName: String = "unknown"

    private var mTitle: String = ""

    /**
     * Latch that keeps triggerStatCallback from delivering stats or posting the expose event more
     * than once per fragment instance.
     */
    private var mFirstStat = false

    /**
     * Stamped when the fragment object is built, so it is the earliest timestamp in the stats.
     */
    private val mContainerStat = ContainerStat().apply {
        putStat("unifiedContainerStart", SystemClock.uptimeMillis())
    }

    fun setContainerWebViewClient(webViewClient: WVUCWebViewClient) {
        mWebViewClient = webViewClient
    }

    fun setContainerWebChromeClient(webChromeClient: WVUCWebChromeClient) {
        mWebChromeClient = webChromeClient
    }

    /**
     * A null pair means no rule matched and is reported as url_not_match. A pair with a null
     * container leaves mChildContainer null, so later load, back and event calls do nothing.
     */
    private fun initChildContainerByUri(uri: Uri) {
        mContainerStat.putStat("containerInnerStart", SystemClock.uptimeMillis())
        val containerPair: Pair<String, IContainer?>? =
            PassportAccountManager.findContainerForUri(
                uri,
                mContainerName
            )
        if (containerPair == null) {
            // url 规则没有匹配的容器
            onContainerPageError(
                preload = false, isDowngrade = false,
                DOWNGRADE_URL_NOT_MATCH.first,
                DOWNGRADE_URL_NOT_MATCH.second
            )
            return
        }
        mContainerStat.putStat("containerType", mContainerName)
        val container = containerPair.second

        // Each callback below stamps its own stat key before forwarding to mPageListener, so the
        // stats are already in place when the host is told.
        container?.setContainerPageListener(object : IContainerPageListener {
            override fun onPageStart(preload: Boolean) {
                AppLog.log("ContainerFragment container onPageStart")
                val t = SystemClock.uptimeMillis()
                // containerEnd and pageStart share one timestamp, marking where container setup
                // ends and page loading begins.
                mContainerStat.putStat("containerEnd", t)
                mContainerStat.putStat("pageStart", t)
                mPageListener?.onPageStart(preload)
            }

            override fun onPageFinish(preload: Boolean) {
                AppLog.log("ContainerFragment container onPageFinish")
                onContainerPageFinish(preload, false)
            }

            override fun onPageError(preload: Boolean, errorCode: String, errorMsg: String?) {
                AppLog.log("ContainerFragment container onPageError, errorCode: $errorCode, errorMsg: $errorMsg")
                onContainerPageError(
                    preload = preload, isDowngrade = false,
                    errorCode, errorMsg
                )

                // onContainerPageError has already called triggerStatCallback, so this second call
                // is a no-op once the latch is set.
                triggerStatCallback()
            }

            override fun notifyClose() {
            }

            override fun onPageJsError(preload: Boolean, errorCode: String, errorMsg: String?) {
                AppLog.log("ContainerFragment container onPageJsError, errorCode: $errorCode, errorMsg: $errorMsg")
                mPageListener?.onPageJsError(preload, errorCode, errorMsg)
            }

            override fun onReceiveTitle(title: String) {
                // The title is only stored for getTitle and is not forwarded to the host listener.
                this@AccountContainerFragment.mTitle = title
            }
        })

        container?.setWebContainerClientAdapter(object : IWebContainerClientAdapter {
            // The adapter returns the fields at call time, so clients set after the container is
            // built are still used.
            // Without clients set by the host, the plain ones are used.
            override fun getWebViewClient(): WVUCWebViewClient {
                // requireContext throws IllegalStateException if the container asks for a client
                // while this fragment is detached.
                return mWebViewClient ?: WVUCWebViewClient(requireContext()).also { mWebViewClient = it }
            }

            override fun getWebChromeClient(): WVUCWebChromeClient {
                return mWebChromeClient ?: WVUCWebChromeClient(requireContext()).also { mWebChromeClient = it }
            }
        })
        container?.setBridgeSource(mIWVBridgeSource)
        mChildContainer = container
    }

    private fun loadUriInternal(uri: Uri) {
        // Overwrites any earlier pageStart value, so the stat holds the latest load request.
        mContainerStat.putStat("pageStart", SystemClock.uptimeMillis())
        mChildContainer?.loadUri(uri)
    }

    private fun preloadUriInternal(uri: Uri) {
        mContainerStat.putStat("pagePreloadStart", SystemClock.uptimeMillis())
        mChildContainer?.preloadUri(uri)
    }

    /**
     * A single stateless Runnable, reused by every commit, that only logs.
     */
    private object ChildFragmentCommitCallback : Runnable {
        override fun run() {
            AppLog.log("ContainerFragment childFragment commit!")
        }
    }

    /**
     * 页面加载失败的时候，统一通过这里调用出去
     */
    private fun onContainerPageError(
        preload: Boolean,
        isDowngrade: Boolean,
        errorCode: String,
        errorMsg: String?
    ) {
        // preload is checked before isDowngrade: (preload=true, isDowngrade=true) records
        // "pagePreloadError", and (false, false) records "pageError".
        val currentTime = SystemClock.uptimeMillis()

        if (preload) {
            mContainerStat.putStat("pagePreloadError", currentTime)
        } else {
            if (isDowngrade) {
                mContainerStat.putStat("downgradePageError", currentTime)
            } else {
                mContainerStat.putStat("pageError", currentTime)
            }
        }

        mPageListener?.onPageError(preload, errorCode, errorMsg)
        triggerStatCallback()
    }

    /**
     * 页面加载成功的时候，统一通过这里回调出去
     */
    private fun onContainerPageFinish(
        preload: Boolean,
        isDowngrade: Boolean
    ) {
        val currentTime = SystemClock.uptimeMillis()

        // This is null when there is no child container, and the null value is still stored under
        // actualPageUrl.
        val actualUrl = mChildContainer?.getActualUri()?.toString()
        mContainerStat.putStat("actualPageUrl", actualUrl)
        if (preload) {
            mContainerStat.putStat("pagePreloadFinish", currentTime)
        } else {
            mContainerStat.putStat("pageFinish", currentTime)
        }

        mPageListener?.onPageFinish(preload)
        triggerStatCallback()
    }

    /**
     * Used only for a missing initial URL. Unlike onContainerPageError, it does not call
     * triggerStatCallback, so no stats are delivered for this case.
     */
    private fun onPageError(errorCode: String, errorMsg: String?) {
        mContainerStat.putStat("pageError", SystemClock.uptimeMillis())
        mPageListener?.onPageError(
            preload = false,
            errorCode = errorCode,
            errorMsg = errorMsg
        )
    }

    private fun triggerStatCallback() {
        // A finish or error that arrives before setContainerStatListener does not set the latch,
        // so a later event can still deliver the stats.
        if (mStatListener != null && !mFirstStat) {
            mFirstStat = true
            mStatListener?.onStat(mContainerStat)
            (getCoreView() as? IWVWebView?)?.let {
                WVStandardEventCenter.postNotificationToJS(
                    it,
                    EVENT_PAGE_EXPOSE,
                    "{}"
                )
            }
        }
    }

    @UiThread
    fun loadUrl(url: String?) {
        // An empty URL is reported with url_invalid. A valid one goes straight to the child
        // without stamping pageStart, and it is dropped if no container was found.
        if (url.isNullOrEmpty()) {
            mPageListener?.onPageError(
                preload = false,
                errorCode = ERROR_URL_INVALID.first,
                errorMsg = ERROR_URL_INVALID.second
            )
            return
        }
        val uri = Uri.parse(url)
        mChildContainer?.loadUri(uri = uri)
    }

    fun refresh() {
        mChildContainer?.refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLog.log("ContainerFragment onCreateView")
        // The inflated root holds the fragment_container_tag slot that onViewCreated fills with
        // the child fragment.
        mRootContainer = inflater.inflate(R.layout.fragment_account_container, container, false) as FrameLayout
        return mRootContainer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.log("ContainerFragment onCreate, savedInstanceState is null? ${savedInstanceState == null}, args: $arguments")
        // Replaces the arguments with the copy saved in onSaveInstanceState, so a recreated
        // fragment sees the same url and timing extras.
        if (savedInstanceState != null) {
            arguments = savedInstanceState.getBundle(SAVE_STATE_BUNDLE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(SAVE_STATE_BUNDLE, arguments)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.log("ContainerFragment onViewCreated")
        val initUrl = arguments?.getString("url")
        mContainerName = arguments?.getString("passport_container_fragment_name").toString()
        val currentTime = SystemClock.uptimeMillis()
        // getLong returns its default when the key is absent. For example, with
        // container_start_time=1000 and no nav_start_time, both containerStart and navStart become
        // 1000.
        mContainerStat.putStat("containerStart", arguments?.getLong("container_start_time", currentTime))
        mContainerStat.putStat(
            "navStart",
            arguments?.getLong("nav_start_time", mContainerStat.getStatMap()["containerStart"] as? Long ?: currentTime)
        )

        AppLog.log("ContainerFragment container url: $initUrl")
        if (initUrl.isNullOrEmpty()) {
            onPageError(ERROR_URL_INVALID.first, ERROR_URL_INVALID.second)
            return
        }
        mContainerStat.putStat("navPageUrl", initUrl)
        val uri = Uri.parse(initUrl)
        // The container is built only once, so a second onViewCreated on the same instance reuses
        // it.
        if (mChildContainer == null) {
            initChildContainerByUri(uri)
        }

        // The host arguments are merged into the child's arguments, with
        // "load_url_on_view_created" added, before the child replaces the slot.
        // commitAllowingStateLoss means the commit does not throw if state was already saved.
        mChildContainer?.getFragment()?.let { childFragment ->
            childFragment.requireArgumentsNonNull().let {
                //把外部 arguments 转移到子 fragment Arguments 中
                arguments?.let { i -> it.putAll(i) }
                mChildContainer?.setupArgment(arguments)
                //标记子 fragment 在 view 创建后加载 url
                it.putBoolean("load_url_on_view_created", true)
                val transaction = childFragmentManager.beginTransaction()
                transaction
                    .replace(R.id.fragment_container_tag, childFragment)
                    .commitAllowingStateLoss()
                transaction.runOnCommit(ChildFragmentCommitCallback)
            }
        }
    }

    fun getCoreView(): View? {
        // Returns null until a child container exists.
        return mChildContainer?.getCoreView()
    }

    fun setBridgeSource(bridgeSource: IWVBridgeSource) {
        this.mIWVBridgeSource = bridgeSource
    }

    fun onContainerBackground() {
        mChildContainer?.onContainerBackground()
    }

    fun onContainerForeground() {
        mChildContainer?.onContainerForeground()
    }

    @UiThread
    fun goBack(): Boolean {
        // Returns false when there is no child container, leaving back handling to the caller.
        return mChildContainer?.onBackPress() ?: false
    }

    @UiThread
    fun setContainerPageListener(pageListener: IContainerPageListener?) {
        mPageListener = pageListener
    }

    @UiThread
    fun setContainerStatListener(statListener: IContainerStatEventListener) {
        mStatListener = statListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun fireEvent(event: String, params: JSONObject?) {
        // Forwards the event to the child container, or drops it if none exists.
        mChildContainer?.fireEvent(
            event,
            params
        )
    }

    companion object {
        private const val CONTAINER_TAG = "fragment_container_tag"
        private const val EVENT_PAGE_EXPOSE = "event_page_expose"
        private const val SAVE_STATE_BUNDLE = "save_arguments"
        private const val TAG = "ContainerFragment"

        /**
         * Each error Pair holds a machine-readable code first and a readable message second,
         * matching the errorCode and errorMsg arguments of onPageError.
         */
        private val ERROR_URL_INVALID = Pair("url_invalid", "无效的url")
        private val ERROR_DOWNGRADE_URL_INVALID = Pair("downgrade_url_invalid", "无效的降级url")
        private val ERROR_DOWNGRADE_ADAPTER_NOT_CONFIG =
            Pair("downgrade_adapter_not_config", "Web降级适配器未配置")
        private val ERROR_WEB_CONTAINER_NOT_CONFIG = Pair("web_container_not_config", "Web降级容器未配置")

        private val ERROR_CONTEXT_IS_NULL = Pair("context is null", "上下文环境为空")
        private val DOWNGRADE_URL_NOT_MATCH = Pair("url_not_match", "url规则无匹配的容器")
    }

    fun getActualUrl(): String? {
        // Read live from the child each time, unlike actualPageUrl in the stats, which is only
        // captured when a page finishes.
        return mChildContainer?.getActualUri()?.toString()
    }

    fun getTitle(): String {
        return mTitle
    }

    @UiThread
    fun isPageSuccess(): Boolean {
        // The result comes entirely from ContainerStat.isSuccess over the keys stamped by this
        // fragment.
        return mContainerStat.isSuccess()
    }
}
