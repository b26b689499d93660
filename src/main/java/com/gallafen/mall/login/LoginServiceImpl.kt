/*
 * Puts the passport member component behind ILoginService. init configures the passport container
 * once and registers a listener; the public calls forward to the member and do nothing or fail at
 * once when it is absent. Login results come back only through PassportLoginListener, which stores
 * the user, runs the interceptor chain, then settles every queued login(callback) caller and
 * broadcasts the account action. Logout and kick-off clear the stored info before their chain
 * runs. Broadcasts, and several callbacks, are posted to the main thread.
 */
package com.gallafen.mall.login

import AppLog.Logger3
import account.PassportAccount
import android.os.Bundle
import android.os.SystemClock
import app.GlobalContext
import app.login.event.UserLoginEvent
import com.gallafen.mall.login.adapter.ExternalAbilityAdapter
import com.gallafen.mall.login.adapter.MTopParamsAdapter
import com.gallafen.mall.login.adapter.NativeStatAdapter
import com.gallafen.mall.login.adapter.NavigatorAdapter
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.LoginInterceptor
import com.gallafen.mall.login.api.callback.LoginCallback
import com.gallafen.mall.login.api.callback.SimpleCallback
import com.gallafen.mall.login.api.model.UserLoginInfo
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account_container.IPassportContainerAdapter
import com.r2.diablo.sdk.passport.account_container.PassportAccountManager
import com.r2.diablo.sdk.passport.account_container.PassportContainerConfig
import com.r2.diablo.sdk.passport.container_abstract.IContainerInitCallBack
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberHelper
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface
import containerconfig.ContainerConfig
import passport.session.LocalSessionInfo
import thread.ThreadUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's login service (ILoginService$$AxisBinder builds it): the session lives in the unified
 * passport account's member component. Each login and logout the passport reports runs the login
 * interceptor chain (LoginInterceptorRegistry, ending in DefaultLoginInterceptor) and keeps the
 * user's info in UserLoginInfoStore.
 */
class LoginServiceImpl : ILoginService {

    /** Callbacks of login(callback) calls waiting for the passport's login result. */
    private val waitingLogins = CopyOnWriteArrayList<LoginCallback>()

    /**
     * Set only after init has done its setup, and volatile so that isInit read on another thread
     * sees it.
     */
    @Volatile
    private var initialized = false

    /**
     * Read anew on each access, so it stays null until the passport account has a member
     * component; every caller checks it.
     */
    private val member: PassportMemberInterface?
        get() = PassportAccount.getInstance().memberComponent

    override val userInformation: UserLoginInfo?
        get() {
            // A logged-out user gets null even when stale info is still stored.
            if (!isLogin) return null
            val stored = UserLoginInfoStore.getUserLoginInfo()
            // Stored info that has a uid is returned as is.
            if (!stored.uid.isNullOrEmpty()) return stored
            // logged in by an earlier run: the passport's local ticket holds the user
            val local = member?.localAccountInfo ?: return stored
            // The info built from the local ticket is saved, so the next read takes the stored
            // path above.
            return toUserLoginInfo(local).also { UserLoginInfoStore.saveUserLoginInfo(it) }
        }

    /**
     * Both this service's init and the member's own init must have run.
     */
    override val isInit: Boolean
        get() = initialized && (member?.isInit ?: false)

    override val isLogin: Boolean
        get() = member?.isLogin ?: false

    override val isPassportDowngrade: Boolean
        get() = PassportAccount.getInstance().isDowngrade

    override fun init() {
        // Repeat calls return here; the flag is set only at the end, after the listener is added.
        if (initialized) return
        // Start time for the init duration that LoginTracker reports on success.
        val start = SystemClock.uptimeMillis()
        val config = PassportContainerConfig.Builder(envConfig = ContainerConfig.EnvConfig())
            .appCode(APP_CODE)
            .bizId(BIZ_ID)
            .build()
        val adapter = object : IPassportContainerAdapter {
            override val externalAbilityAdapter: IExternalAbilityAdapter = ExternalAbilityAdapter()
            override val webContainerAdapter: IWebContainerAdapter? = null
            override val navigatorAdapter: INavigatorAdapter = NavigatorAdapter()
            override val nativeStateAdapter: INativeStateAdapter = NativeStatAdapter()
            override val mTopParamsAdapter: IMTopParamsAdapter = MTopParamsAdapter()
            // the passport names the app on its login pages by the host's open config; the key that seals
            // login data (password, fingerprint) is the one the passport's app init config names
            override val loginOpenConfig: LoginOpenConfig?
                get() = LoginOpenConfig().apply {
                    val app = GlobalContext.getInstance().application
                    bizName = app.applicationInfo.loadLabel(app.packageManager).toString()
                    // An absent init config gives an empty rsaPem rather than null.
                    rsaPem = MainLoginService.instance.appInitConfig?.rsaPem.orEmpty()
                }
        }
        // On success ACTION_INIT is broadcast with whatever userInformation yields at that moment,
        // possibly null; a failure is only logged.
        PassportAccountManager.initialize(config, adapter, object : IContainerInitCallBack {
            override fun onSuccess(localSessionInfo: LocalSessionInfo) {
                Logger3.info("JYM_NEW_LOGIN, passport init done, login: $isLogin")
                LoginTracker.reportInitDuration(start)
                notifyAccount(ACTION_INIT, userInformation)
            }

            override fun onFailed(code: Int, msg: String) {
                Logger3.error("JYM_NEW_LOGIN, passport init failed: $code, $msg")
            }
        })
        // If the member is still null here, no listener is registered.
        member?.addLoginListener(PassportLoginListener())
        initialized = true
    }

    override fun login(callback: LoginCallback) {
        // Fails the callback at once instead of queueing it when the passport is not ready.
        if (member == null) {
            callback.onFailed(Exception("login service not ready"))
            return
        }
        // Queued before the login starts so that even a fast result finds it; one passport result
        // settles every queued callback.
        waitingLogins.add(callback)
        login()
    }

    override fun login() {
        val member = member ?: return
        LoginTracker.reportLoginStart()
        PassportMemberHelper.loginDefault(member)
    }

    override fun autoLogin() {
        val member = member ?: return
        LoginTracker.reportLoginStart(true)
        member.autoLogin()
    }

    override fun logout(afterLogout: Runnable?, isShowDialog: Boolean) {
        val member = member
        // Already logged out: afterLogout still runs, posted to the main thread, so callers get it
        // either way.
        if (member == null || !member.isLogin) {
            afterLogout?.let { ThreadUtils.postToMainThread(it) }
            return
        }
        LoginTracker.startLogout()
        // afterLogout runs only when the passport reports done as true.
        member.logout(isShowDialog) { done ->
            if (done == true) afterLogout?.let { ThreadUtils.postToMainThread(it) }
            Unit
        }
    }

    override fun switchAccount() {
        // the account chosen there is reported to PassportLoginListener like any login
        member?.switchAccount(null)
    }

    override fun addLoginInterceptor(interceptor: LoginInterceptor) {
        LoginInterceptorRegistry.addInterceptor(interceptor)
    }

    override fun updateNickName(name: String, callback: SimpleCallback<Int>) {
        // Returning the callback's Unit result exits early when there is no member.
        val member = member ?: return callback.onFailed("", "login service not ready")
        member.updateNick(name, object : IntegerCallback() {
            override fun onSuccess(value: Int?) {
                // Only the code named by nicknameModified updates the stored nickname; other
                // success values leave it, though the caller still gets the code.
                if (value == ILoginService.nicknameModified.first) {
                    userInformation?.let { UserLoginInfoStore.saveUserLoginInfo(it.copy(nickName = name)) }
                }
                // A null result reaches the caller as 0.
                callback.onSuccess(value ?: 0)
            }

            override fun onError(code: String?, errorMsg: String?, vararg args: Any?) {
                callback.onFailed(code.orEmpty(), errorMsg.orEmpty())
            }
        })
    }

    override fun updateUserPicUrl(avatarUrl: String, callback: SimpleCallback<Int>) {
        val member = member ?: return callback.onFailed("", "login service not ready")
        member.updateAvatar(avatarUrl, object : IntegerCallback() {
            override fun onSuccess(value: Int?) {
                // Unlike the nickname, any success stores the new avatar url, whatever the value.
                userInformation?.let { UserLoginInfoStore.saveUserLoginInfo(it.copy(avatar = avatarUrl)) }
                callback.onSuccess(value ?: 0)
            }

            override fun onError(code: String?, errorMsg: String?, vararg args: Any?) {
                callback.onFailed(code.orEmpty(), errorMsg.orEmpty())
            }
        })
    }

    override fun getAvailableAvatarList(callback: SimpleCallback<List<String>>) {
        val member = member ?: return callback.onFailed("", "login service not ready")
        // the passport hands the list over on its IO thread; the avatar page shows it on the main one
        member.allUserAvatar(object : IDataCallback<List<String>> {
            override fun onData(data: List<String>?) {
                ThreadUtils.postToMainThread { callback.onSuccess(data ?: emptyList()) }
            }

            override fun onError(code: String?, errorMsg: String?, vararg args: Any?) {
                ThreadUtils.postToMainThread { callback.onFailed(code.orEmpty(), errorMsg.orEmpty()) }
            }
        })
    }

    override fun enterAccountAndSafe() {
        // Only logs the outcome; nothing reaches the caller.
        member?.enterAccountSafe(object : BooleanCallback() {
            override fun onSuccess() {
                Logger3.info("JYM_NEW_LOGIN, account safe page done")
            }

            override fun onError(code: String?, errorMsg: String?, vararg args: Any?) {
                Logger3.error("JYM_NEW_LOGIN, account safe page failed: $code, $errorMsg")
            }
        })
    }

    @Deprecated("请直接使用.getSessionId")
    override val extToken: String
        get() = getSessionId()

    @Deprecated("请直接使用.getSessionId")
    override val token: String
        get() = getSessionId()

    /**
     * An empty string when there is no member; the two deprecated token properties above return
     * the same.
     */
    override fun getSessionId(): String = member?.sidOrOld.orEmpty()

    /** Runs the interceptor chain; its last link, DefaultLoginInterceptor, calls [callback]. */
    private fun runChain(event: UserLoginEvent, callback: LoginCallback) {
        // Index 0 starts the chain at its first interceptor.
        LoginChainInterceptor(event, callback, 0).process(event, callback)
    }

    /**
     * Snapshots and then removes exactly those callbacks, so a login(callback) added meanwhile
     * stays queued for the next result; CopyOnWriteArrayList lets this run beside concurrent adds.
     */
    private fun takeWaiting(): List<LoginCallback> =
        waitingLogins.toList().also { waitingLogins.removeAll(it) }

    private fun loggedOut(kickOff: Boolean) {
        // Read before clearing so that the chain and ACTION_LOGOUT still carry the user who left.
        val last = UserLoginInfoStore.getUserLoginInfo()
        UserLoginInfoStore.clearUserLoginInfo()
        LoginTracker.reportLogout()
        // kickOff tells the interceptors a forced sign-out from a normal logout.
        runChain(UserLoginEvent(last, false, kickOff), object : LoginCallback {
            // The logout broadcast goes out only when the chain succeeds; failure and cancel are
            // ignored.
            override fun onSuccess(loginEvent: UserLoginEvent?) = notifyAccount(ACTION_LOGOUT, last)
            override fun onFailed(e: Exception) {}
            override fun onCancel() {}
        })
    }

    /** Tells the pages and managers that registered for the account actions, on the main thread. */
    private fun notifyAccount(action: String, info: UserLoginInfo?) {
        ThreadUtils.postToMainThread {
            // When environment is null, nothing is sent.
            GundamxFramework.getInstance().environment?.sendNotification(action, Bundle().apply {
                putParcelable(KEY_USER_LOGIN_INFO, info)
            })
        }
    }

    private inner class PassportLoginListener : ILoginListener {
        override fun onInitCompleted() {
            Logger3.info("JYM_NEW_LOGIN, member init completed")
        }

        override fun onLoginSuccess(queryUserInfo: QueryUserInfo) {
            val info = toUserLoginInfo(queryUserInfo)
            // Saved before the chain runs so that interceptors and userInformation already see the
            // new user.
            UserLoginInfoStore.saveUserLoginInfo(info)
            LoginTracker.reportLoginSuccess(info.firstRegister, info.uid)
            // Taken before the chain, so callers that queue while it runs wait for the next
            // result.
            val waiting = takeWaiting()
            runChain(UserLoginEvent(info, true), object : LoginCallback {
                override fun onSuccess(loginEvent: UserLoginEvent?) {
                    notifyAccount(ACTION_LOGIN, info)
                    // ACTION_LOGIN is sent only when the chain succeeds; a failure or cancel just
                    // passes on to the waiting callers.
                    waiting.forEach { it.onSuccess(loginEvent) }
                }

                override fun onFailed(e: Exception) = waiting.forEach { it.onFailed(e) }
                override fun onCancel() = waiting.forEach { it.onCancel() }
            })
        }

        override fun onLoginFail(reason: String?, desc: String?, loginType: LoginType?) {
            LoginTracker.reportLoginFailed(reason)
            // No chain runs on failure; reason and desc form the message, and either one prints as
            // null when absent.
            val error = Exception("$reason: $desc")
            takeWaiting().forEach { it.onFailed(error) }
        }

        /**
         * Only logged; the waiting callers are not settled by this event.
         */
        override fun onGuideOneKeyLoginFail(reason: String?, desc: String?, loginType: LoginType?) {
            Logger3.info("JYM_NEW_LOGIN, one-key login guide failed: $reason, $desc")
        }

        override fun onLoginCancel(source: String?) {
            takeWaiting().forEach { it.onCancel() }
        }

        /**
         * Logout and kick-off share one path and differ only in the kickOff flag.
         */
        override fun onLogout() = loggedOut(false)

        override fun onKickOff(source: String?) = loggedOut(true)

        override fun onBiometricChange() {
        }

        override fun onDestroyAccount() {
            LoginTracker.reportDestroyAccount()
        }

        override fun onUnbind(token: String?, source: String?) {
        }
    }

    private companion object {
        const val APP_CODE = "JYM"
        const val BIZ_ID = "jiaoyimao"
        /**
         * Notification names for account changes; each carries the user info under
         * KEY_USER_LOGIN_INFO.
         */
        const val ACTION_INIT = "action_account_init"
        const val ACTION_LOGIN = "action_account_login"
        const val ACTION_LOGOUT = "action_account_logout"
        const val KEY_USER_LOGIN_INFO = "USER_LOGIN_INFO"

        /**
         * Fields are passed by position, so their order must follow UserLoginInfo's constructor;
         * loginType is kept as its enum name, or null.
         */
        fun toUserLoginInfo(info: QueryUserInfo) = UserLoginInfo(
            info.uid, info.nickName, info.avatar, info.isRegister, info.mobile, info.areaCode,
            info.registerTime, info.localId, info.passportId, info.hasUpgradeToPassport, info.loginType?.name
        )
    }
}
