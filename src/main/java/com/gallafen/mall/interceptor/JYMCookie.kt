/*
 * Copies the shared HTTP client's cookies into the cookie database on an IO coroutine, then adds a
 * jym_session_id row built from the login state; clearSession removes that session again.
 * saveHttpCookieStore is the entry point, persistCookies runs only off the main thread, and the
 * optional callback fires on the main thread once the writes are done.
 */
package com.gallafen.mall.interceptor

import android.content.Context
import com.gallafen.commonlibrary.cookie.CookieDbUtil
import com.gallafen.commonlibrary.cookie.CookieDto
import com.gallafen.commonlibrary.http.JymaoHttpClient
import app.GlobalContext
import app.login2.LoginState
import app.network2.CookieUtil
import id.HostConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.http.client.CookieStore

object JYMCookie {

    /**
     * runnable会在主线程中回调
     */
    @JvmStatic
    @JvmOverloads
    fun saveHttpCookieStore(runnable: Runnable? = null) {
        val application = GlobalContext.getInstance().application

        val httpClient = JymaoHttpClient.getJymHttpInstance().httpClient
        // The runnable runs even when the client or its cookie store is null, so callers are never
        // left waiting.
        GlobalScope.launch(Dispatchers.IO) {
            httpClient?.cookieStore?.let {
                persistCookies(application, it)
            }

            // Launched only after persistCookies returns, so the callback sees the database
            // already written.
            GlobalScope.launch(Dispatchers.Main) {
                runnable?.run()
            }
        }

    }

    /**
     * 这里其实会在非UI线程中执行
     */
    private fun persistCookies(application: Context, cookieStore: CookieStore) {
        // The cookies are copied into a new list before the table is touched.
        val cookies = ArrayList(cookieStore.cookies)

        // The table is emptied first, so afterwards it holds only the current cookies plus the
        // session row.
        CookieDbUtil.clearTable(application)
        for (cookie in cookies) {
            val cookieDto = CookieDto()
            cookieDto.version = cookie.version
            cookieDto.name = cookie.name
            cookieDto.domain = cookie.domain
            cookieDto.path = cookie.path
            cookieDto.expiryDate = cookie.expiryDate
            cookieDto.isSecure = cookie.isSecure
            cookieDto.value = cookie.value
            CookieDbUtil.insertCookie(application, cookieDto)
        }

        val baseUrl = HostConfig.getHost()
        val domain = baseUrl.substring(baseUrl.indexOf(".", 0), baseUrl.length)
        val sessionDto = CookieDto()
        sessionDto.name = "jym_session_id"
        sessionDto.domain = domain
        sessionDto.value = LoginState.sessionId()
        CookieDbUtil.insertCookie(application, sessionDto)
        CookieUtil.setHttpCookie(GlobalContext.getInstance().application, "jym_session_id", LoginState.sessionId())
    }

    /**
     * Runs on the caller's thread: the session cookie is blanked, then its database row is
     * deleted.
     */
    fun clearSession() {
        val application = GlobalContext.getInstance().application
        CookieUtil.setHttpCookie(application, "jym_session_id", "")
        CookieDbUtil.delete(application, "jym_session_id")
    }
}
