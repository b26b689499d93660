/*
 * Keeps the WebView cookie store in step with the login state, acting as a login interceptor. On
 * login it writes the session id cookie for the web host's parent domain on an IO coroutine. When
 * the adapter provides it, it also writes the ssids cookie there. Only then does it resume the
 * chain on the main thread. On logout it blanks the session cookie synchronously and resumes the
 * chain at once. Both paths derive the cookie domain the same way from the browser adapter's web
 * host.
 */
package com.gallafen.browser.utils

import android.os.SystemClock
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.gallafen.browser.BrowserService
import com.gallafen.browser.api.IBrowserService
import com.gallafen.mall.login.api.LoginInterceptor
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.DiablobaseApp
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger3

class CookieInterceptor : LoginInterceptor {

    /**
     * Runs on the caller's thread, and CookieSyncManager is created first so that the getInstance
     * call at the end has an instance.
     */
    private fun cleanCookie() {
        CookieSyncManager.createInstance(DiablobaseApp.getInstance().application)
        val CookieManager = CookieManager.getInstance() ?: return
        CookieManager.setAcceptCookie(true)
        val browserService = ServiceLocator.getService(IBrowserService::class.java) as? BrowserService
        var webCookieDomain = browserService?.browserAdapter?.getWebHost()
        webCookieDomain?.apply {
            // Keeps the text from the first dot onward so the cookie covers subdomains, e.g. host
            // m.shop.com becomes .shop.com, while a host with no dot is used whole.
            if (this.contains(".")) {
                webCookieDomain =
                    this.substring(this.indexOf("."), length)
            }
        }
        // Overwrites jym_session_id with an empty value rather than removing the cookie.
        CookieManager.setCookie(webCookieDomain, "jym_session_id = ; domain=$webCookieDomain")
        CookieSyncManager.getInstance()?.sync()
    }

    override fun intercept(chain: LoginInterceptor.Chain) {
        Logger3.log("JYM_NEW_LOGIN, 处理 JYM Cookie:${chain.loginEvent().isLogin}")
        val startTime = SystemClock.uptimeMillis()
        val loginEvent = chain.loginEvent()
        if (loginEvent.isLogin) {
            // chain.process waits for this callback, so the next interceptor runs after the cookie
            // has been written.
            saveWebCookie(loginEvent.getSessionId()) {
                Logger3.log("JYM_NEW_LOGIN, 处理 JYM web Cookie 登陆态结束, 耗时:${SystemClock.uptimeMillis() - startTime}ms")
                chain.process(loginEvent, chain.callback())
            }
        } else {
            cleanCookie()
            chain.process(loginEvent, chain.callback())
        }



    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun saveWebCookie(jymId: String? = null, runnable: Runnable? = null) {
        GlobalScope.launch(Dispatchers.IO) {
            // 同步url和cookie到App的CookieManager
            var webCookieDomain: String? = null
            (ServiceLocator.getService(IBrowserService::class.java) as? BrowserService)?.let {
                webCookieDomain = it.browserAdapter?.getWebHost()
                webCookieDomain?.apply {
                    if (this.contains(".")) {
                        webCookieDomain =
                            this.substring(this.indexOf("."), length)
                    }
                }
            }
            val CookieSyncManager = CookieSyncManager.getInstance()
                // If no CookieManager is available, the coroutine ends here and the runnable, and
                // with it the chain, is never run.
                val CookieManager = CookieManager.getInstance() ?: return@launch
                CookieManager.setAcceptCookie(true)
                // A null or empty session id writes no session cookie, but ssids is still synced
                // below.
                if (!TextUtils.isEmpty(jymId)) {
                    CookieManager.setCookie(webCookieDomain, "jym_session_id=$jymId")
                    CookieManager.setCookie(
                        webCookieDomain,
                        "jym_session_id=$jymId; Domain=${webCookieDomain};expiry=null"
                    )
                }

            // 同步 ssids 给h5
            (ServiceLocator.getService(IBrowserService::class.java) as? BrowserService)?.let {
                it.browserAdapter?.getSsids()?.apply {
                    CookieManager.setCookie(
                        webCookieDomain,
                        "ssids=${this}; Domain=${webCookieDomain};expiry=null"
                    )
                }
            }

            CookieSyncManager?.sync()
            Logger3.log("syncCookiesToAppCookieManager; jym-session-id = ***, domain = ${webCookieDomain}")
            // The runnable is posted to the main thread after the sync.
            GlobalScope.launch(Dispatchers.Main) {
                runnable?.run()
            }
        }
    }



}
