/*
 * Lifecycle contract for an IM SDK wrapper: init with a config, call onLogin and onLogout for each
 * user, then call onUnInit to tear down.
 */
package app2

import app.im.ImConfig
import callback2.Callback2
import com.gallafen.gcmall.imsdk.export.ServiceManager

/**
 * IM SDK 入口
 */
interface ImSdkModule {
    /**
     * 初始化
     */
    fun init(imSdkConfig: ImConfig, callback: Callback2<Boolean>?)

    /**
     * 登录后调用
     */
    fun onLogin(uid: String, imNameService: ServiceManager, callback: Callback2<Boolean>?)

    /**
     * 登出后调用
     */
    fun onLogout(uid: String, imNameService: ServiceManager, callback: Callback2<Boolean>)

    /**
     * Unlike the other calls, it takes no callback and reports no result.
     */
    fun onUnInit()
}
