/*
 * Checks whether a URL begins with one of the scheme prefixes stored as a JSON list in app
 * storage, re-read on every check with a built-in list passed as the fallback; one shared instance
 * serves all callers.
 */
package com.gallafen.browser.utils

import com.r2.diablo.arch.library.base.util.JsonUtils
import appcontext.AppContextHolder

class UrlSchemeChecker private constructor() {
    companion object {
        @JvmField
        val instance = UrlSchemeChecker()
    }

    // 每次读取配置中的 scheme 白名单，解析失败时视为空
    private val whitelist: List<String?>
        get() = AppContextHolder.getInstance().getStorage().get("key_scheme_white_list", "[\"taohaozhu://\",\"onebibi://\",\"weixin://\",\"ninegame://\",\"biubiu://\",\"tanhao://\"]").let {
            try {
                JsonUtils.parseList(it, String::class.java)
            } catch (e: Exception) {
                // A parse failure becomes an empty list, so every URL then fails the check.
                null
            }
        }.orEmpty()

    /**
     * url 的 scheme 是否在配置的白名单中
     */
    fun isWhitelistedScheme(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false

        return whitelist.any { scheme ->
            scheme?.isNotEmpty() == true && url.lowercase().trimStart().startsWith(scheme)
        }
    }
}
