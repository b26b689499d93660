package com.gallafen.authenticate.api

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

@Keep
interface IAuthenticateService {
    /**
     * 发起实名
     * @param bizId: 业务id
     * @param authenticateToken 认证token
     * @param windowFeature 容器样式
     * @param scene 触发场景
     * @param gameId 游戏id
     * @param callback 认证回调
     */
    fun startAuthenticate(
        activity: FragmentActivity,
        bizId: String = BIZ_ID,
        authenticateToken: String,
        windowFeature: Int = 1,
        scene: String = "normal",
        gameId: Long = GAME_ID,
        callback: IAuthenticateCallback
    )


    /**
     * 真人认证流程，RN发起，最终回调到RN。
     * @param activity 宿主activity
     * @param bizId 业务id
     * @param sid 用户登录凭证
     * @param windowFeature 容器样式
     * @param scene 触发场景
     * @param gameId 游戏id
     * @param callback 回调
     */
    fun startRNRPByNative(
        activity: FragmentActivity,
        bizId: String,
        sid: String,
        windowFeature: Int,
        scene: String,
        gameId: Long,
        callback: IAuthenticateCallback
    )

    /**
     * 实名流程，RN发起，最终回调到RN。
     * @param activity 宿主activity
     * @param bizId 业务id
     * @param sid 用户登录凭证
     * @param windowFeature 容器样式
     * @param scene 触发场景
     * @param gameId 游戏id
     * @param callback 回调
     */
    fun startRNByNative(
        activity: FragmentActivity,
        bizId: String = BIZ_ID,
        sid: String,
        windowFeature: Int = 1,
        scene: String = "normal",
        gameId: Long = GAME_ID,
        callback: IAuthenticateCallback
    )


    /**
     * 发起真人认证
     * @param bizId: 业务id
     * @param windowFeature 容器样式
     * @param scene 触发场景
     * @param callback 认证回调
     */
    fun startRPByNative(
        activity: FragmentActivity,
        bizId: String = BIZ_ID,
        sid: String,
        windowFeature: Int = 1,
        scene: String = "normal",
        callback: IAuthenticateCallback
    )

    /**
     * Defaults used when Kotlin callers omit bizId or gameId. startRNRPByNative declares no
     * defaults, so every argument must be passed there. startRPByNative takes no gameId at all.
     */
    companion object {
        const val GAME_ID: Long = 1010100
        const val BIZ_ID: String = "jiaoyimao"
    }
}
