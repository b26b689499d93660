package com.gallafen.pelrito.card

import android.content.Context
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import com.gallafen.common.adapter.gundamx.BaseBizFragment
import com.gallafen.common.stat.StatPage
import com.gallafen.container.IHybridContainer
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.r2.diablo.base.webview.IWebViewSslErrorHandler

/**
 * Exposes a BaseFragment as a hybrid container; callbacks with empty bodies are ignored, and page
 * and statistics data come from the fragment.
 */
class HybridContainerAdapter(private val fragment: BaseFragment) : IHybridContainer, StatPage {

    override fun onBridgeCallback(p0: String?, p1: Any?) {}

    override fun onBridgeEvent(p0: String?, p1: Any?, p2: Any?) {}

    override fun interceptBack(p0: Boolean) {}

    /**
     * Back goes through the fragment's own back handling.
     */
    override fun goBack() {
        fragment.onActivityBackPressed()
    }

    override fun pullRefresh(p0: String?, p1: Int) {}

    override fun clearTranslate() {}

    override fun hideStatusBar(hide: Boolean) {}

    override fun showActionBar() {}

    override fun hiddenActionBar() {}

    override fun setViewPageDisableTouchScroll(p0: Boolean) {}

    override fun processPageError(p0: Int, p1: String?) {}

    override fun processSslError(p0: IWebViewSslErrorHandler?, p1: SslError?) {}

    override fun onPageLoadComplete(p0: Bundle?) {}

    override fun onPageLoadComplete(p0: String?, p1: String?) {}

    override fun onPageLoadComplete(p0: String?, p1: String?, p2: String?, p3: String?) {}

    override fun switchToTab(p0: String?, p1: Int) {}

    override fun setSelectPhoto(maxCount: Int?, maxSize: Int?) {}

    override fun setTitle(p0: String?) {}

    override fun reload() {}

    override fun setStatusBarStyle(isDark: Boolean?) {}

    /**
     * Does nothing when the fragment is not a BaseBizFragment.
     */
    override fun close() {
        // pop the host fragment
        (fragment as? BaseBizFragment)?.popFragment()
    }

    /**
     * Reports zero, so no status-bar offset is applied.
     */
    override fun getStatusBarHeight() = 0

    override fun getSourceBundle(): Bundle = fragment.bundleWrapper.bundle

    override fun getSourceType() = "dx_card"

    override fun getSourceView(): View? = null

    override fun getContext(): Context? = fragment.context

    override fun isPullToRefresh() = false

    override fun setPullToRefresh(p0: Boolean) {}

    override fun isForeground() = fragment.isForeground

    /**
     * Null when the fragment is not a StatPage, and likewise for the page name below.
     */
    override fun getBizLogPageBundleWrapper(): BundleWrapper? = (fragment as? StatPage)?.bizLogPageBundleWrapper

    override fun getBizLogPageName(): String? = (fragment as? StatPage)?.bizLogPageName


}
