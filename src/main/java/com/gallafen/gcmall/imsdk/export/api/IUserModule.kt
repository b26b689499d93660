package com.gallafen.gcmall.imsdk.export.api

import androidx.annotation.Keep
import callback2.Callback2
import im.UserMessageListener

/**
 * 用户相关接口
 */
@Keep
interface IUserModule {
    /**
     * 登录 IM 系统
     */
    fun login()

    /**
     * 登出 IM 系统。
     * @param callback 返回 true为调用成功 false为调用失败
     */
    fun logout(callback: Callback2<Boolean?>?)

    /**
     * Reports login state synchronously, since login() takes no callback.
     */
    fun isLogin(): Boolean

    /**
     * Add and remove the same listener instance.
     */
    fun addOnKickOffListener(listener: UserMessageListener?)
    fun removeOnKickOffListener(listener: UserMessageListener?)

}
