/*
 * Coordinates one uid's login state across registered login plugins and listener sets. login
 * records the uid in AccountManager, tells session listeners, then logs in each plugin, or only
 * requests a token when no plugin exists. logout runs plugins in reverse order and always reports
 * true to its callback on a ThreadUtils.execute task. A kick-off reported by one plugin logs out
 * the other locally logged-in plugins, then notifies kick-off and session listeners. onDestroy and
 * onLogout empty every set and reset the kick-off flag.
 */
package com.gallafen.gcmall.imsdk.common.user

import AppLog.Logger3
import callback2.Callback2
import com.gallafen.gcmall.imsdk.common.manager.AccountManager
import com.gallafen.gcmall.imsdk.common.module.LifecycleListener as ModuleLifecycleListener
import com.gallafen.gcmall.imsdk.common.plugin.LoginPlugin
import com.gallafen.gcmall.imsdk.common.token.TokenManager
import com.gallafen.gcmall.imsdk.export.api.IUserModule
import executor.ThreadUtils
import im.UserMessageListener
import lifecycle.LifecycleListener
import im.session.KickOffListener
import im.session.UserSessionListener
import im.token.IMSdkToken
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

class UserModule(val uid: String) : IUserModule, LifecycleListener, KickOffListener,
    ModuleLifecycleListener {
    /**
     * Copy-on-write sets let loops iterate over a snapshot while other threads add or remove
     * entries, and they ignore duplicates.
     */
    private val loginPlugins = CopyOnWriteArraySet<LoginPlugin>()
    private val onKickOffListeners = CopyOnWriteArraySet<UserMessageListener?>()
    private val loginStatusListeners = CopyOnWriteArraySet<UserSessionListener>()
    /**
     * Set while a kick-off is handled, so a second kick-off that arrives meanwhile, even a nested
     * one, is dropped.
     */
    private val isKickOffing = AtomicBoolean(false)

    override fun onCreate() {
    }

    override fun onDestroy() {
        clear()
    }

    override fun addLoginPlugin(loginPlugin: LoginPlugin?) {
        if (loginPlugin != null) {
            loginPlugins.add(loginPlugin)
            // Registers this module with the plugin as its listener.
            loginPlugin.setListener(this)
        }
    }

    override fun isLogin(): Boolean {
        synchronized(this) {
            // An empty uid is never logged in. With no plugins and a non-empty uid, the result is
            // true.
            if (uid.isEmpty()) {
                return false
            }
            for (plugin in loginPlugins) {
                if (!plugin.isLocalLogin(uid)) {
                    return false
                }
            }
            return true
        }
    }

    override fun login() {
        // The current uid is recorded and listeners hear onLogin before any plugin starts its
        // login.
        AccountManager.instance.updateCurrentUid(uid)
        for (listener in loginStatusListeners) {
            listener.onLogin(uid)
        }

        if (!loginPlugins.isEmpty()) {
            for (plugin in loginPlugins) {
                plugin.login(uid)
            }
        } else {
            // 没有登录插件时直接请求token
            TokenManager.getInstance().requestToken(uid, TokenFetchCallback())
        }
    }

    public override fun logout(callback: Callback2<Boolean?>?) {
        if (!loginPlugins.isEmpty()) {
            // Plugins are logged out last-added first, with no per-plugin callback.
            for (plugin in listOf(*loginPlugins.reversed().toTypedArray<LoginPlugin>())) {
                plugin.logout(uid, null)
            }
            // Session listeners hear onLogout only when at least one plugin exists.
            for (listener in loginStatusListeners) {
                listener.onLogout(uid)
            }
        }

        // The callback always receives true, whether or not any plugin logged out.
        ThreadUtils.execute {
            if (callback != null) {
                callback.onSuccess(true)
            }
        }
    }

    /**
     * This uid parameter shadows the module's uid property.
     */
    override fun onKickOff(uid: String, loginPlugin: LoginPlugin, message: String) {
        // Only the caller that flips the flag from false to true proceeds, and concurrent callers
        // return at once.
        if (!isKickOffing.compareAndSet(false, true)) {
            return
        }
        try {
            synchronized(this) {
                for (plugin in listOf(*loginPlugins.toTypedArray<LoginPlugin?>())) {
                    // Skips null entries, the plugin that reported the kick-off and plugins not
                    // logged in locally for this uid.
                    if (plugin != null && plugin !== loginPlugin && plugin.isLocalLogin(uid)) {
                        plugin.logout(uid, null)
                    }
                }
            }

            for (listener in onKickOffListeners) {
                if (listener != null) {
                    listener.onUserMessage(uid, message)
                }
            }

            for (listener in loginStatusListeners) {
                listener.onLogout(uid)
            }
        } finally {
            // Runs even if a plugin or listener throws, so later kick-offs are not blocked.
            isKickOffing.set(false)
        }
    }

    override fun addOnKickOffListener(listener: UserMessageListener?) {
        // Null is accepted here, and onKickOff skips null entries.
        onKickOffListeners.add(listener)
    }

    override fun removeOnKickOffListener(listener: UserMessageListener?) {
        onKickOffListeners.remove(listener)
    }

    fun addLoginStatusListener(listener: UserSessionListener?) {
        // Null listeners are ignored.
        if (listener != null) {
            loginStatusListeners.add(listener)
        }
    }

    fun removeLoginStatusListener(listener: UserSessionListener?) {
        if (listener != null) {
            loginStatusListeners.remove(listener)
        }
    }

    private fun clear() {
        loginPlugins.clear()
        onKickOffListeners.clear()
        loginStatusListeners.clear()
        // Resetting the flag lets a kick-off be handled again after the module is cleared.
        isKickOffing.set(false)
    }

    override fun onLogin() {
    }

    override fun onLogout() {
        clear()
    }

    /**
     * 异步获取token，只记录结果日志
     */
    class TokenFetchCallback : Callback2<IMSdkToken> {
        override fun onSuccess(result: IMSdkToken?) {
            // Only the outcome is logged, and nothing is passed back to the caller.
            Logger3.info("UserModule async fetch token success!")
        }

        override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
            Logger3.error("UserModule async fetch token fail, code: $code, message: $msg")
        }
    }

    companion object {
        private const val TAG = "UserModule"
    }
}
