/*
 * Shows a web page in a floating window whose WebView is sized by margins, with JavaScript and DOM
 * storage off. loadUrl() records the address in pendingUrl and either loads it into the live
 * WebView or shows the window, and onViewCreated() then configures the WebView and loads the
 * stored address. Any tap on the root or the close button calls dismiss(), and onDismissed()
 * destroys the WebView and clears pendingUrl, so the next show starts empty.
 */
package com.gallafen.mall.zuhao.floatwindow

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.gallafen.mall.utils.UserAgentUtils
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.ViewUtils
import dorrilio.LayoutIds
import dorrilio.ViewIds

/**
 * 用于显示 H5 教程/操作页面的悬浮窗。
 * 可通过外部调用 [loadUrl] 加载不同的 URL，
 * 点击窗口或关闭按钮后自动移除。
 */
object TutorialFloatWindow : BaseFloatWindow() {

    private const val TAG = "TutorialFloatWindow"
    private var webView: WebView? = null
    private var pendingUrl: String? = null

    override val tag: String get() = TAG

    /**
     * Stopping before destroy ends any load still in progress, and the null reset keeps loadUrl
     * from reaching a destroyed WebView.
     */
    override fun onDismissed() {
        webView?.stopLoading()
        webView?.destroy()
        webView = null
        pendingUrl = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, context: Context) {
        val wv = view.findViewById<WebView>(ViewIds.webView)
        val parent = wv.parent

        // In landscape, side margins make the WebView as wide as the screen is high
        val parentLayoutParams = (parent as? FrameLayout)?.layoutParams as? FrameLayout.LayoutParams
        parentLayoutParams?.let {
            val screenWidth = DeviceUtils.getCurrentRealScreenWidth()
            val screenHeight = DeviceUtils.getCurrentRealScreenHeight()
            if (screenWidth > screenHeight) {
                // For example, a 2400 x 1080 screen gives margins of 660 on the left and right,
                // which leaves an area 1080 wide.
                val margin = (screenWidth - screenHeight) / 2
                it.topMargin = 0
                it.bottomMargin = 0
                it.leftMargin = margin
                it.rightMargin = margin
            } else {
                // Same fixed margin on every side
                val padding = ViewUtils.dipToPxInt(32f)
                it.topMargin = padding
                it.bottomMargin = padding
                it.leftMargin = padding
                it.rightMargin = padding
            }
        }

        webView = wv

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside app.
        wv.webViewClient= WebViewClient()

        // WebView 设置（不启用 JavaScript）
        wv.settings.apply {
            javaScriptEnabled = false
            domStorageEnabled = false
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            userAgentString = UserAgentUtils.getUserAgent(context)
        }

        // 如果在视图创建前就有待加载的 URL，立即加载
        pendingUrl?.let { wv.loadUrl(it) }

        // 关闭按钮
        view.findViewById<View>(ViewIds.close).setOnClickListener { onCloseClick(it) }
        // 点击窗口关闭
        view.setOnClickListener { onRootClick(it) }
    }

    /**
     * 加载指定 URL 到悬浮窗 WebView 中并弹出悬浮窗。
     * 如果悬浮窗已显示，则直接更新 URL。
     */
    fun loadUrl(context: Context, url: String) {
        // The URL is stored before showing because the WebView does not exist yet, and
        // onViewCreated reads it from here.
        pendingUrl = url
        if (isShowing()) {
            webView?.loadUrl(url)
        } else {
            show(context)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onRootClick(view: View) {
        dismiss()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun createView(context: Context, inflater: LayoutInflater): View {
        return inflater.inflate(LayoutIds.tutorialWebView, null)
    }
}
