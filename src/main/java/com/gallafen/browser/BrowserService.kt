/*
 * Wires the browser layer into the Diablobase WindVane web view stack. init stores the adapter,
 * registers two plugin names against DiablobaseWVApi, adds a login cookie interceptor, seeds
 * device-id cookies and registers the two bridge handlers. The camera plugin is registered
 * separately, through registerWvPluginAfterWindVaneInit. The nested adapter gives WindVane its
 * stat handler, bridge set and key array.
 */
package com.gallafen.browser

import android.content.Context
import android.taobao.windvane.extra.uc.WVUCWebView
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.gallafen.browser.api.IBrowserAdapter
import com.gallafen.browser.api.IBrowserService
import com.gallafen.browser.bridge.AppBaseBridgeHandler
import com.gallafen.browser.bridge.JymWvCamera
import com.gallafen.browser.bridge.UIControllerBridgeHandler
import com.gallafen.browser.bridge.WVBridgeSet
import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.browser.utils.CookieInterceptor
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.login.api.ILoginService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.monitor.BizStatHandler
import com.r2.diablo.base.webview.DiablobaseWVApi
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.handler.IWVBridgeSet
import com.r2.diablo.base.webview.ktx.webview
import windvane.SettingsHolder
import config.UrlNormalizer

@ServiceRegister(serviceInterface = IBrowserService::class)
class BrowserService : IBrowserService {
    var browserAdapter: IBrowserAdapter? = null

    override fun init(iBrowserAdapter: IBrowserAdapter) {
        // Set before the cookie step, which reads the adapter from whichever BrowserService the
        // locator returns; when that is this instance, the web host is already available.
        browserAdapter = iBrowserAdapter
        Diablobase.webview.registerWVPlugin("JYMJSBridge", DiablobaseWVApi::class.java)
        Diablobase.webview.registerWVPlugin("DiabloUT", DiablobaseWVApi::class.java)

        // With no login service registered, the interceptor is simply not added.
        ServiceLocator.getService(ILoginService::class.java)?.addLoginInterceptor(CookieInterceptor())
        initCookiesToAppCookieManager()
        //注册web jsbridge
        DiablobaseWebView.getInstance().registerDiabloWVApiHandler(UIControllerBridgeHandler())
        DiablobaseWebView.getInstance().registerDiabloWVApiHandler(AppBaseBridgeHandler())
    }

    override val iWindvaneAdapter: SettingsHolder
        // Each read returns a new adapter; none is cached.
        get() = WindvaneAdapter()

    override fun getJymWebView(context: Context): WVUCWebView {
        return JymUcWebView(context)
    }

    override fun registerWvPluginAfterWindVaneInit() {
        Diablobase.webview.registerWVPlugin("WVCamera", JymWvCamera::class.java)
    }

    internal class WindvaneAdapter : SettingsHolder {

        override fun getBizStatHandler(): BizStatHandler {
            // Every WindVane stat event becomes a BizLogBuilder entry under a fixed second
            // argument, with the event's params merged in before commit2.
            return BizStatHandler { event, params ->
                BizLogBuilder.create(event, "55555").addMapArgs(params).commit2()
            }
        }

        override fun getIWVBridgeSet(): IWVBridgeSet {
            return WVBridgeSet()
        }

        override fun getUcSDKAppKeySec(): Array<String> {
            // Hands WindVane the array held by UrlNormalizer.appKeySec as is.
            return UrlNormalizer.appKeySec
        }

    }

    /**
     * Scopes the cookies to the parent domain: for a host x.y.z the first dot is at index 1, so
     * substring yields .y.z, while a host with no dot is used unchanged. Both cookies carry the
     * same utdid value under two names.
     */
    private fun initCookiesToAppCookieManager() {
        val o: Any? = ServiceLocator.getService(IBrowserService::class.java)
        var webHost: String? = null
        if (o is BrowserService) {
            webHost = o.browserAdapter?.getWebHost()
        }

        if (webHost != null && webHost.contains(".")) {
            webHost = webHost.substring(webHost.indexOf("."), webHost.length)
        }
        // The legacy CookieSyncManager has to be created before getInstance is called on it below.
        CookieSyncManager.createInstance(DiablobaseApp.getInstance().application)
        // Without a CookieManager no cookie is written and the sync step is skipped.
        val cookieManager = CookieManager.getInstance() ?: return
        cookieManager.setCookie(webHost, "jym_utdid=" + DiablobaseApp.getInstance().options.utdid)
        cookieManager.setCookie(webHost, "_did=" + DiablobaseApp.getInstance().options.utdid)
        CookieSyncManager.getInstance()?.sync()

    }
}
