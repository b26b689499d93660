/*
 * Builds cookie name/value maps from a session's cookie entries plus PassportAbility's
 * hyruleParams, and writes them into the Android system CookieManager. It also writes them into
 * the UC WebView CookieManager when UC conditions hold. The setPassportCookie and
 * cleanPassportCookie overloads build a map, then call setCookie once per session domain.
 * setCookie writes each entry, retries once on an exception, flushes, and reports failures through
 * PassportLogBuilder. Writes through the three-argument setCookie happen only in the main process;
 * the two-argument setCookie has no such check.
 */
package com.r2.diablo.sdk.passport.account.core.util

import android.taobao.windvane.extra.core.WVCore
import android.text.TextUtils
import android.webkit.CookieManager
import androidx.annotation.Keep
import com.r2.diablo.passport_stat.local.LogParamType
import com.r2.diablo.passport_stat.local.PassportLogBuilder
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import process.ProcessManager
import cloudgame.CloudGameApi
import java.util.LinkedHashMap

@Keep
object PassportCookieUtil {
    private const val TAG = "PassportCookieUtil"

    @JvmStatic
    fun setPassportCookie() {
        // Reads the current session from PassportAbility and hands it to the SessionInfo overload,
        // so each domain is passed as both url and cookie domain.
        val sessionInfo = PassportAbility.getInstance().sessionInfo
        setPassportCookie(sessionInfo)
    }

    @JvmStatic
    fun setPassportCookie(url: String, sessionInfo: SessionInfo) {
        // LinkedHashMap keeps the session's cookie order; entries whose value is null are left out
        // rather than written as empty.
        val parameters: MutableMap<String, String> = LinkedHashMap()
        sessionInfo.cookies?.forEach {
            val value = it.value
            if (value != null) {
                parameters[it.keyName] = value
            }
        }
        // putAll runs after the session cookies, so hyruleParams win on a shared key: a session
        // cookie k=1 and a hyruleParams entry k=2 give k=2.
        if (PassportAbility.getInstance().hyruleParams.size > 0) {
            parameters.putAll(PassportAbility.getInstance().hyruleParams)
        }
        // One setCookie call per domain, all with the same caller url; a null domain list writes
        // nothing.
        sessionInfo.domains?.forEach {
            setCookie(url, it, parameters)
        }
    }

    @JvmStatic
    fun setPassportCookie(url: String) {
        // Same merge as the overload above, but cookies and domains are read from
        // PassportAbility's current session instead of a passed one.
        val parameters: MutableMap<String, String> = LinkedHashMap()
        PassportAbility.getInstance().sessionInfo.cookies?.forEach {
            val value = it.value
            if (value != null) {
                parameters[it.keyName] = value
            }
        }
        if (PassportAbility.getInstance().hyruleParams.size > 0) {
            parameters.putAll(PassportAbility.getInstance().hyruleParams)
        }
        PassportAbility.getInstance().sessionInfo.domains?.forEach {
            setCookie(url, it, parameters)
        }
    }

    @JvmStatic
    fun setPassportCookie(sessionInfo: SessionInfo) {
        val parameters: MutableMap<String, String> = LinkedHashMap()
        sessionInfo.cookies?.forEach {
            val value = it.value
            if (value != null) {
                parameters[it.keyName] = value
            }
        }
        if (PassportAbility.getInstance().hyruleParams.size > 0) {
            parameters.putAll(PassportAbility.getInstance().hyruleParams)
        }
        sessionInfo.domains?.forEach {
            // Each domain string serves as both the url the cookie is set for and its domain
            // attribute.
            setCookie(it, it, parameters)
        }
    }

    @JvmStatic
    fun getPassportCookie(sessionInfo: SessionInfo): Map<String, String> {
        // Same merge as the setters but writes nothing; returns an empty map when the session has
        // no non-null cookies and hyruleParams is empty.
        val parameters: MutableMap<String, String> = LinkedHashMap()
        sessionInfo.cookies?.forEach {
            val value = it.value
            if (value != null) {
                parameters[it.keyName] = value
            }
        }
        if (PassportAbility.getInstance().hyruleParams.size > 0) {
            parameters.putAll(PassportAbility.getInstance().hyruleParams)
        }
        return parameters
    }

    @JvmStatic
    fun setCookie(url: String, domain: String, cookies: Map<String, String>?) {
        // A null or empty map, or a call outside the main process, leaves both cookie managers
        // untouched.
        if (cookies.isNullOrEmpty() || !isInMainProcess()) {
            return
        }
        val systemCookieManager = CookieManager.getInstance()
        systemCookieManager.acceptCookie()
        // The UC manager is used only when WVCore exists, reports UC support and either UC config
        // string is non-empty; setCookieForManagers and flushCookieManagers repeat this exact
        // test.
        if (WVCore.getInstance() != null && WVCore.getInstance().isUCSupport && (!TextUtils.isEmpty(
                CloudGameApi.getInstance().ucPrimaryConfig) || !TextUtils.isEmpty(
                CloudGameApi.getInstance().ucSecondaryConfig))
        ) {
            com.uc.webview.export.CookieManager.getInstance().setAcceptCookie(true)
        }

        // First-attempt failures and retry failures are tracked separately, each with its own key
        // list and count, so they can be logged as two events.
        var cookiesFailedStr = ""
        var cookieFieldCount = 0
        var isSetCookieFailed = false
        var retryCookiesFailedStr = ""
        var retryCookieFieldCount = 0
        var isRetrySetCookieFailed = false

        cookies.forEach {
            // For key sid, value abc and domain D this gives
            // "sid=abc;domain=D;path=/;expires=Session".
            val value = ("${it.key}=${it.value}"
                    + ";domain=$domain"
                    + ";path=/"
                    + ";expires=Session")
            try {
                // The system manager is written before UC, so an exception from UC means the retry
                // writes the system cookie a second time.
                setCookieForManagers(url, value, systemCookieManager)
            } catch (throwable: Exception) {
                throwable.printStackTrace()
                isSetCookieFailed = true
                cookiesFailedStr += "${it.key};"
                cookieFieldCount++
                try {
                    setCookieForManagers(url, value, systemCookieManager)
                } catch (throwable: Exception) {
                    throwable.printStackTrace()
                    isRetrySetCookieFailed = true
                    retryCookiesFailedStr += "${it.key};"
                    retryCookieFieldCount++
                }
            }
        }

        try {
            // Flushes once after all entries. A flush failure marks the matching flag but adds no
            // key and no count, so the log can report count 0.
            flushCookieManagers(systemCookieManager)
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            isSetCookieFailed = true
            try {
                flushCookieManagers(systemCookieManager)
            } catch (throwable: Exception) {
                throwable.printStackTrace()
                isRetrySetCookieFailed = true
            }

        }

        // Each event is sent at most once per call with the gathered keys, e.g. "a;b;" and count 2
        // when two entries failed.
        if (isSetCookieFailed) {
            logCookieFailure("set_cookie", cookiesFailedStr, cookieFieldCount)
        }
        if (isRetrySetCookieFailed) {
            logCookieFailure("retry_set_cookie", retryCookiesFailedStr, retryCookieFieldCount)
        }
    }

    @JvmStatic
    fun setCookie(domain: String, cookies: Map<String, String>?) {
        // Unlike the three-argument variant, this has no main-process check. It uses the domain as
        // the url, and gates UC only on the config strings, not on WVCore.
        if (cookies.isNullOrEmpty()) {
            return
        }

        CookieManager.getInstance().acceptCookie()
        com.uc.webview.export.CookieManager.getInstance().acceptCookie()

        var cookiesFailedStr = ""
        var cookieFieldCount = 0
        var isSetCookieFailed = false
        var retryCookiesFailedStr = ""
        var retryCookieFieldCount = 0
        // Set to 1 when any retry fails, whether for an entry or the flush; it alone decides
        // whether the retry event is logged.
        var crveryCookieFieldCount = 0
        cookies.forEach {
            val value = ("${it.key}=${it.value}"
                    + ";domain=$domain"
                    + ";path=/"
                    + ";expires=Session")
            try {
                CookieManager.getInstance().setCookie(domain, value)
                if (!TextUtils.isEmpty(CloudGameApi.getInstance().ucPrimaryConfig) || !TextUtils.isEmpty(CloudGameApi.getInstance().ucSecondaryConfig)) {
                    com.uc.webview.export.CookieManager.getInstance().setCookie(domain, value)
                }
            } catch (throwable: Exception) {
                throwable.printStackTrace()
                isSetCookieFailed = true
                cookiesFailedStr += "${it.key};"
                cookieFieldCount++
                try {
                    CookieManager.getInstance().setCookie(domain, value)
                    // The retry also calls acceptCookie on the system manager after writing, which
                    // the first attempt does only once before the loop.
                    CookieManager.getInstance().acceptCookie()
                    if (!TextUtils.isEmpty(CloudGameApi.getInstance().ucPrimaryConfig) || !TextUtils.isEmpty(CloudGameApi.getInstance().ucSecondaryConfig)) {
                        com.uc.webview.export.CookieManager.getInstance().setCookie(domain, value)
                    }
                } catch (throwable: Exception) {
                    throwable.printStackTrace()
                    retryCookiesFailedStr += "${it.key};"
                    retryCookieFieldCount++
                    crveryCookieFieldCount = 1
                }
            }
        }

        try {
            // The system manager is flushed before UC, so a UC flush failure makes the retry flush
            // the system manager again.
            CookieManager.getInstance().flush()
            if (!TextUtils.isEmpty(CloudGameApi.getInstance().ucPrimaryConfig) || !TextUtils.isEmpty(CloudGameApi.getInstance().ucSecondaryConfig)) {
                com.uc.webview.export.CookieManager.getInstance().flush()
            }
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            isSetCookieFailed = true
            try {
                CookieManager.getInstance().flush()
                if (!TextUtils.isEmpty(CloudGameApi.getInstance().ucPrimaryConfig) || !TextUtils.isEmpty(CloudGameApi.getInstance().ucSecondaryConfig)) {
                    com.uc.webview.export.CookieManager.getInstance().flush()
                }
            } catch (throwable: Exception) {
                throwable.printStackTrace()
                crveryCookieFieldCount = 1
            }
        }

        if (isSetCookieFailed) {
            logCookieFailure("set_cookie", cookiesFailedStr, cookieFieldCount)
        }
        // A failed flush retry adds no key, so this event can carry an empty key list and count 0.
        if (crveryCookieFieldCount == 1) {
            logCookieFailure("retry_set_cookie", retryCookiesFailedStr, retryCookieFieldCount)
        }
    }

    @JvmStatic
    fun cleanPassportCookie() {
        // Each key maps to an empty string, giving "key=;domain=...". Null-valued cookies are
        // included here, unlike in the setters, and hyruleParams are not added.
        val parameters: MutableMap<String, String> = LinkedHashMap()
        PassportAbility.getInstance().sessionInfo.cookies?.forEach {
            parameters[it.keyName] = ""
        }
        // Clears through the three-argument setCookie, so nothing is cleared outside the main
        // process, and each domain is used as the url.
        PassportAbility.getInstance().sessionInfo.domains?.forEach {
            setCookie(it, it, parameters)
        }
    }

    @JvmStatic
    fun cleanPassportCookie(sessionInfo: SessionInfo) {
        val parameters: MutableMap<String, String> = LinkedHashMap()
        sessionInfo.cookies?.forEach {
            parameters[it.keyName] = ""
        }
        sessionInfo.domains?.forEach {
            setCookie(it, it, parameters)
        }
    }

    private fun isInMainProcess(): Boolean {
        // Gates every write made through the three-argument setCookie.
        return ProcessManager.getInstance().isMainProcess
    }

    private fun flushCookieManagers(systemCookieManager: CookieManager) {
        // Any exception propagates to setCookie, which turns it into a failure flag and one retry.
        systemCookieManager.flush()
        if (WVCore.getInstance() != null && WVCore.getInstance().isUCSupport && (!TextUtils.isEmpty(
                CloudGameApi.getInstance().ucPrimaryConfig) || !TextUtils.isEmpty(
                CloudGameApi.getInstance().ucSecondaryConfig))
        ) {
            com.uc.webview.export.CookieManager.getInstance().flush()
        }
    }

    private fun setCookieForManagers(url: String, value: String, systemCookieManager: CookieManager) {
        // The system write comes first; an exception from either manager propagates, so the caller
        // cannot tell which one failed.
        systemCookieManager.setCookie(url, value)
        if (WVCore.getInstance() != null && WVCore.getInstance().isUCSupport && (!TextUtils.isEmpty(
                CloudGameApi.getInstance().ucPrimaryConfig) || !TextUtils.isEmpty(
                CloudGameApi.getInstance().ucSecondaryConfig))
        ) {
            com.uc.webview.export.CookieManager.getInstance().setCookie(url, value)
        }
    }

    private fun logCookieFailure(logType: String, cookiesFailedStr: String, cookieFieldCount: Int) {
        // The event name is the given logType; result, code and message are fixed failure values,
        // a3 holds the semicolon-joined keys and a4 their count, sent asynchronously.
        PassportLogBuilder.create(logType)
            .addParam("result", false, LogParamType.BIZ)
            .addParam("a1", "N", LogParamType.BIZ)
            .addParam("code", "COOKIE_SET_FAILED", LogParamType.BIZ)
            .addParam("msg", "set cookie failed", LogParamType.BIZ)
            .addParam("a2", "failed", LogParamType.BIZ)
            .addParam("a3", cookiesFailedStr, LogParamType.BIZ)
            .addParam("a4", cookieFieldCount, LogParamType.BIZ)
            .commitAsync()
    }
}
