/*
 * Adapts a BaseFragment to IHybridContainer and StatPage so hybrid bridge code can run inside a
 * card host. Only back, close, context, foreground state, source bundle and stat lookups reach the
 * fragment. Every other bridge call is a no-op, and status bar height, source view and
 * pull-to-refresh report fixed defaults.
 */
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

class HybridContainerAdapter(private val fragment: BaseFragment) : IHybridContainer, StatPage {

    override fun onBridgeCallback(event: String?, result: Any?) {}

    override fun onBridgeEvent(event: String?, params: Any?, callback: Any?) {}

    override fun interceptBack(intercept: Boolean) {}

    /**
     * Goes through the fragment's own back handling, unlike close, which pops the fragment
     * directly.
     */
    override fun goBack() {
        fragment.onActivityBackPressed()
    }

    override fun pullRefresh(type: String?, position: Int) {}

    override fun clearTranslate() {}

    override fun hideStatusBar(hide: Boolean) {}

    override fun showActionBar() {}

    override fun hiddenActionBar() {}

    override fun setViewPageDisableTouchScroll(disable: Boolean) {}

    override fun processPageError(errorCode: Int, description: String?) {}

    override fun processSslError(handler: IWebViewSslErrorHandler?, error: SslError?) {}

    override fun onPageLoadComplete(bundle: Bundle?) {}

    override fun onPageLoadComplete(status: String?, callbackId: String?) {}

    override fun onPageLoadComplete(status: String?, title: String?, subtitle: String?, icon: String?) {}

    override fun switchToTab(tab: String?, index: Int) {}

    override fun setSelectPhoto(maxCount: Int?, maxSize: Int?) {}

    override fun setTitle(title: String?) {}

    override fun reload() {}

    override fun setStatusBarStyle(isDark: Boolean?) {}

    /**
     * Does nothing when the host is not a BaseBizFragment.
     */
    override fun close() {
        // pop the host fragment
        (fragment as? BaseBizFragment)?.popFragment()
    }

    override fun getStatusBarHeight() = 0

    /**
     * Hands the bridge the same Bundle the fragment's BundleWrapper holds.
     */
    override fun getSourceBundle(): Bundle = fragment.bundleWrapper.bundle

    /**
     * Fixed tag, whatever the fragment is.
     */
    override fun getSourceType() = "dx_card"

    override fun getSourceView(): View? = null

    override fun getContext(): Context? = fragment.context

    /**
     * Always false; setPullToRefresh ignores its argument, so this value never changes.
     */
    override fun isPullToRefresh() = false

    override fun setPullToRefresh(enable: Boolean) {}

    override fun isForeground() = fragment.isForeground

    /**
     * Stat values are forwarded only when the host fragment itself implements StatPage; otherwise
     * both getters return null.
     */
    override fun getBizLogPageBundleWrapper(): BundleWrapper? = (fragment as? StatPage)?.bizLogPageBundleWrapper

    override fun getBizLogPageName(): String? = (fragment as? StatPage)?.bizLogPageName


}
