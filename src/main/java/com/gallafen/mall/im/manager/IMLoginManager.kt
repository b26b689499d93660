/*
 * Drives the IM session for the signed-in app user: account notifications trigger login or logout,
 * login fetches a ServiceManager from the IM SDK asynchronously, and logout tears down what login
 * wired up. Login is guarded by isLoginProcessing and by serviceManager being set, so repeated
 * init or login notifications while a fetch runs or after success are dropped. Each logout bumps
 * loginGeneration, and the fetch callback compares it with the value captured at the start to
 * discard a session that arrives after logout. On success the manager registers
 * ConversationManager for message and conversation events, creates the runtime provider and
 * publishes true on loginStatus; failures publish false.
 */
package com.gallafen.mall.im.manager

import android.os.SystemClock
import android.text.TextUtils
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.gcmall.imsdk.common.module.ConversationManager2
import com.gallafen.gcmall.imsdk.common.provider.ConversationRuntimeProvider
import com.gallafen.gcmall.imsdk.export.IMSdk
import com.gallafen.gcmall.imsdk.export.ServiceManager
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import com.gallafen.gcmall.imsdk.export.api.IUserModule
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.login.api.model.UserLoginInfo
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import callback2.Callback2
import log.AppLog

class IMLoginManager : INotify {

    /**
     * True from the start of a session fetch until its callback or a logout clears it; it is what
     * stops a second concurrent fetch.
     */
    private var isLoginProcessing = false

    /**
     * Incremented by every logout so a fetch that started before it can tell its result is stale.
     */
    private var loginGeneration = 0

    /**
     * Uid whose session last finished login; logout does not clear it, so after logout it can
     * still hold the previous user's uid.
     */
    var imLoginUid: String? = null


    /**
     * ServiceManager of GC
     */
    var serviceManager: ServiceManager? = null

    /**
     * 业务层ConversationProvider
     */
    var conversationRuntimeProvider: ConversationRuntimeProvider? = null


    /**
     * 真正执行IM登录.<br></br>
     */
    fun loginIM() {
        val uid = UserLoginHelper.uid
        val imInit = IMInitHelper.instance
        AppLog.info("JYM_MSG_IM loginIM uid=" + uid + " and imSDK.hasInit=" + imInit.isInitialized() + " serviceManager="+serviceManager)
        if (imInit.isInitialized() && uid != null && !TextUtils.isEmpty(uid)) {
            if (isIMLogin()) {
                AppLog.info("JYM_MSG_IM loginIM ignored, already login.")
                return
            }
            if (isLoginProcessing) {
                AppLog.info("JYM_MSG_IM loginIM ignored, login processing now...")
                return
            }

            isLoginProcessing = true
            // Captured before the async fetch; a logout in between makes it differ from
            // loginGeneration, and onSuccess then drops the result.
            val generation = loginGeneration

            ConversationManager.reloadBlacklist()

            val start = SystemClock.uptimeMillis()
            BizLogBuilder.createTech("im_login_start").commit2()
            IMSdk.getInstance().fetchUserSession(uid, object : Callback2<ServiceManager> {
                override fun onSuccess(result: ServiceManager?) {
                    // A stale result skips all wiring and leaves isLoginProcessing as the logout
                    // set it, false.
                    if (generation != loginGeneration) {
                        AppLog.info("JYM_MSG_IM loginIM result ignored, logout happened while fetching.")
                        return
                    }
                    // A null session goes through onError2 with a fixed code, so it publishes
                    // false and clears the processing flag like any SDK failure.
                    if (result == null) {
                        onError2(-77777, "imSDK serviceManager is null")
                        return
                    }

                    AppLog.info("JYM_MSG_IM loginIM createServiceManager onData: $result")

                    val module = result.getModule(
                        IUserModule::class.java
                    )
                    if (module != null) {
                        module.login()
                    }

                    val moduleKickOff = result.getModule(IUserModule::class.java)
                    moduleKickOff?.addOnKickOffListener(KickOffListener())

                    val finalModule = result.getModule(
                        IConversationModule::class.java
                    )
                    // Without a conversation module the session is not used: onError2 reports the
                    // failure, then logoutIM releases the fetched session, which also bumps
                    // loginGeneration and clears serviceManager even though it was never assigned.
                    if (finalModule == null) {
                        onError2(-77778, "IConversationModule = null")
                        logoutIM(uid, result)
                        return
                    }

                    // Built for each login with the uid; logoutIM destroys it and sets it to null.
                    conversationRuntimeProvider = ConversationRuntimeProvider(ConversationManager2(uid))
                    conversationRuntimeProvider?.onCreate()

                    val mModule = result.getModule(
                        IMessageModule::class.java
                    )
                    mModule?.addMessageEventListener(ConversationManager)

                    result.getModule(IConversationModule::class.java)?.addConversationChangeListener(ConversationManager)

                    // serviceManager is set only here, after the listeners are registered, so
                    // isIMLogin turns true only once the wiring is done.
                    imLoginUid = uid
                    serviceManager = result
                    IMInitHelper.instance.loginStatus.postValue(true)
                    isLoginProcessing = false

                    BizLogBuilder.createTech("im_login_success").addArg("duration", SystemClock.uptimeMillis() - start).commit2()
                    AppLog.info("JYM_MSG_IM loginIM successfully !!!!!!!!!!!!!!")

                    //刷新聊天列表
                    ConversationManager.refreshConversations()
                }

                override fun onError2(code: Int?, errorMsg: String?, vararg extra: Any?) {
                    AppLog.info("JYM_MSG_IM loginIM failed, createServiceManager onError, code=" + code + ", errorMsg=" + errorMsg + ", extra=" + extra)

                    ToastUtils.showToastMessage("聊聊登录失败.")
                    IMInitHelper.instance.loginStatus.postValue(false)
                    isLoginProcessing = false
                    BizLogBuilder.createTech("im_login_fail")
                        .addArg("code", code)
                        .addArg("message", errorMsg)
                        .addArg("k1", if (extra.isNotEmpty()) extra.toList() else "").commit2()
                }
            })
        } else {
            AppLog.info("JYM_MSG_IM loginIM ignored, wrong status!!!!!!!!!!")
        }
    }

    /**
     * Login state is inferred from serviceManager alone, which logoutIM sets to null before
     * anything else is torn down.
     */
    fun isIMLogin(): Boolean {
        return serviceManager != null
    }


    override fun onNotify(notification: Notification2?) {
        if (notification == null) {
            return
        }
        AppLog.info("JYM_MSG_IM IMLoginManager onNotify " + notification.key)
        when (notification.key) {
            "action_account_init" -> {
                loginIM()
            }
            "action_account_login" -> {
                loginIM()
            }
            "action_account_logout" -> {
                // Logout needs the uid from the notification's parcelable; with no USER_LOGIN_INFO
                // entry or no uid in it, nothing is torn down.
                val loginInfo = notification.data?.getParcelable<UserLoginInfo>("USER_LOGIN_INFO")
                loginInfo?.uid?.let {
                    logoutIM(it)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 用户登出IM<br></br>
     */
    private fun logoutIM(uid: String?) {
        logoutIM(uid, serviceManager)
    }

    /**
     * Takes the session explicitly so the failed-login path can release a session that was never
     * stored in serviceManager.
     */
    private fun logoutIM(uid: String?, imServiceManager: ServiceManager?) {
        AppLog.debug("JYM_MSG_IM logoutIM " + "uid=" + uid + ", imServiceManager=" + imServiceManager)
        // State is reset before any SDK call, so a pending fetch is invalidated and isIMLogin
        // reports false at once.
        loginGeneration++
        serviceManager = null
        ConversationManager.destroy()
        if (imServiceManager != null) {
            val conversationModule = imServiceManager.getModule(
                IConversationModule::class.java
            )
            conversationModule?.removeConversationChangeListener(ConversationManager)
        }
        if (imServiceManager != null) {
            val mModule = imServiceManager.getModule(
                IMessageModule::class.java
            )
            mModule?.removeMessageEventListener(ConversationManager)
        }
        conversationRuntimeProvider?.onDestroy()
        conversationRuntimeProvider = null
        isLoginProcessing = false

        // SDK logout runs last; LogoutCallback then disconnects the SDK for the uid whether logout
        // succeeds or fails.
        if (null != imServiceManager) {
            val mUserModule = imServiceManager.getModule(
                IUserModule::class.java
            )
            mUserModule?.logout(LogoutCallback(uid))
        }
    }
}
