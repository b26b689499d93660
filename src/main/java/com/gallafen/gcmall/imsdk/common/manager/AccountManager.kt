/*
 * Keeps one lazily created, process-wide account holder that caches cookies per uid in memory and
 * also saves them through CopyUrlStrategy, alongside the uid currently in use.
 */
package com.gallafen.gcmall.imsdk.common.manager

import xa.CopyUrlStrategy
import java.util.concurrent.ConcurrentHashMap

/**
 * 账号管理类
 */
class AccountManager private constructor() {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AccountManager()
        }
    }

    @Volatile
    private var currentUid: String? = null

    /** uid -> cookie */
    private val cookies = ConcurrentHashMap<String, String>()

    fun saveCookie(uid: String?, cookie: String?) {
        // A null or empty uid or cookie is ignored, so nothing is cached or saved.
        if (uid.isNullOrEmpty() || cookie.isNullOrEmpty()) return
        cookies[uid] = cookie
        CopyUrlStrategy.instance.save("JymIm_Account", cookieKey(uid), cookie)
    }

    private fun cookieKey(uid: String) = "cookie_$uid"

    fun updateCurrentUid(uid: String?) {
        currentUid = uid
    }

}
