/*
 * Hands out per-uid IM tokens, merging concurrent requests for the same uid into a single refresh.
 * The first requestToken call for a uid opens a waiting list and starts fetchToken, and later
 * calls for that uid join the list until the refresh answers. The answer, success or error, goes
 * to every queued callback, and a non-null token is also cached for getCachedToken. Refresher
 * results reach the waiters through ThreadUtils.post. setTokenProvider must run before requests,
 * or each fetch ends in an error.
 */
package com.gallafen.gcmall.imsdk.common.token

import app2.ImSdkContext
import callback2.Callback2
import executor.ThreadUtils
import im.token.IMSdkToken
import im.token.TokenRefresher
import java.util.concurrent.ConcurrentHashMap

class TokenManager private constructor() {
    /**
     * Cache of the last token per uid; it is written only when a refresh succeeds with a non-null
     * token.
     */
    private val tokens = ConcurrentHashMap<String, IMSdkToken>()
    /**
     * Holding a key means a refresh for that uid is in flight. Compound check-and-put steps lock
     * on this map itself.
     */
    private val pendingCallbacks: ConcurrentHashMap<String, MutableList<Callback2<IMSdkToken>>> =
        ConcurrentHashMap()
    private var tokenProvider: TokenRefresher? = null

    fun requestToken(uid: String, callback: Callback2<IMSdkToken>) {
        // An empty uid fails at once with code 200004 and is never queued.
        if (uid.isEmpty()) {
            return callback.onError2(
                200004,
                "No appUid on updating token."
            )
        }

        // Calls A and B arrive for "u1". A finds no key, creates the list, adds itself and gets
        // false, so it fetches. B finds the key, adds itself and gets true, so it only waits. Both
        // receive the one result.
        val shouldFetch = synchronized(pendingCallbacks) {
            val needFetch = pendingCallbacks.containsKey(uid)
            if (!needFetch) {
                pendingCallbacks[uid] = ArrayList()
            }
            pendingCallbacks[uid]?.add(callback)
            needFetch
        }

        if (!shouldFetch) {
            fetchToken(uid, object : Callback2<IMSdkToken> {
                override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
                    // The list is removed under the lock before callbacks run, so a request
                    // arriving after this point starts a new refresh. Any extra error arguments
                    // are not passed on.
                    val callbacks = synchronized(pendingCallbacks) {
                        pendingCallbacks.remove(uid)
                    }

                    callbacks?.forEach { callback2: Callback2<IMSdkToken> ->
                        callback2.onError2(code, msg)
                    }
                }

                override fun onSuccess(result: IMSdkToken?) {
                    // A null result leaves the cached token as it was, yet still reaches the
                    // waiters.
                    if (result != null) {
                        tokens[uid] = result
                    }
                    val callbacks = synchronized(pendingCallbacks) {
                        pendingCallbacks.remove(uid)
                    }

                    callbacks?.forEach { callback2: Callback2<IMSdkToken> ->
                        callback2.onSuccess(result)
                    }
                }
            })
        }
    }

    fun getCachedToken(uid: String?): IMSdkToken? {
        return tokens[uid]
    }

    fun setTokenProvider(tokenProvider: TokenRefresher?) {
        this.tokenProvider = tokenProvider
    }

    private fun fetchToken(uid: String, callback: Callback2<IMSdkToken>) {
        val cacheToken = getCachedToken(uid)
        // The refresher receives a copy built from the cached token, if any.
        val token = IMSdkToken.copy(cacheToken)
        val provider = tokenProvider
        if (provider == null) {
            // A missing provider reports an error with a null code, posted the same way as
            // refresher results.
            MainThreadCallback(callback).onError2(null, "No token provider on updating token.")
            return
        }
        provider.refresh(
            ImSdkContext.get().utdid.orEmpty(), token,
            MainThreadCallback(callback)
        )
    }

    /**
     * 通过ThreadUtils转发回调结果
     */
    private class MainThreadCallback(private val callback: Callback2<IMSdkToken>) :
        Callback2<IMSdkToken?> {
        override fun onSuccess(result: IMSdkToken?) {
            ThreadUtils.post { callback.onSuccess(result) }
        }

        override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
            ThreadUtils.post { callback.onError2(code, msg) }
        }
    }

    companion object {
        /**
         * Gives the delegated property's getter a JVM name distinct from getInstance().
         */
        @get:JvmName("lazyInstance")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TokenManager() }

        fun getInstance(): TokenManager {
            return instance
        }
    }
}
