/*
 * Defines the app-wide login contract: user info and login flags, login, auto-login, logout,
 * account switching, interceptors, nickname and avatar updates through callbacks, and session
 * tokens. A companion object holds fixed code-and-message pairs for nickname review outcomes.
 */
package com.gallafen.mall.login.api

import androidx.annotation.Keep
import com.gallafen.mall.login.api.callback.LoginCallback
import com.gallafen.mall.login.api.callback.SimpleCallback
import com.gallafen.mall.login.api.model.UserLoginInfo

/**
 * 用户登录服务
 */
@Keep
interface ILoginService {
    val userInformation: UserLoginInfo?
    val isInit: Boolean
    val isLogin: Boolean
    val isPassportDowngrade: Boolean

    /**
     * @param callback 登陆回调
     */
    fun login(callback: LoginCallback)

    /**
     * 提供用户登陆能力 --> 无回调
     */
    fun login()

    /**
     * 提供用户自动登陆能力
     */
    fun autoLogin()

    /**
     * 提供用户退出能力
     * @param afterLogout 回调函数
     */
    fun logout(afterLogout: Runnable? = null,
               isShowDialog:Boolean = false
    )

    /**
     * 提供用户切换能力
     */
    fun switchAccount()

    /**
     * 向用户系统增加登陆拦截器
     * @param interceptor 拦截器
     */
    fun addLoginInterceptor(interceptor: LoginInterceptor)

    /**
     * Declares the reflective class-loading exceptions so Java callers must catch them, while
     * Kotlin callers are not forced to.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    fun init()

    /**
     * @param name 昵称
     * @param callback 更新/修改回调
     */
    fun updateNickName(name: String, callback: SimpleCallback<Int>)

    /**
     * @param avatarUrl 头像URL
     * @param callback 更新回调
     */
    fun updateUserPicUrl(avatarUrl: String, callback: SimpleCallback<Int>)

    /**
     * @param callback 获取回调
     */
    fun getAvailableAvatarList(callback: SimpleCallback<List<String>>)

    /**
     * 进入账号与安全
     */
    fun enterAccountAndSafe()

    /**
     * Only the getter is deprecated and points to getSessionId, and the same holds for token
     * below.
     */
    val extToken: String
        @Deprecated("请直接使用.getSessionId")
        get

    val token: String
        @Deprecated("请直接使用.getSessionId")
        get

    /**
     * The return type is a non-null String, so implementations must supply a value even when there
     * is no session.
     */
    fun getSessionId():String

    companion object {

        /**
         * Codes 1, 2 and 3 mean reviewing, modified and rejected, and these pairs are private, so
         * only the getters below expose them.
         */
        private val nicknameReviewingTip = Pair(1, "昵称审核中")
        private val nicknameModifiedTip = Pair(2, "昵称修改成功")
        private val nicknameRejectedTip = Pair(3, "昵称修改失败，未通过审核")

        /**
         * Returns the same immutable Pair instance on every read.
         */
        val nicknameReviewing: Pair<Int, String>
            get() {
                return nicknameReviewingTip
            }

        val nicknameRejected: Pair<Int, String>
            get() {
                return nicknameRejectedTip
            }

        val nicknameModified: Pair<Int, String>
            get() {
                return nicknameModifiedTip
            }
    }
}
