/*
 * Holds the collaborators for one connect request: the connect instance, the handler, the connect
 * info and an optional callback. collectConnect starts loading and requests a connect login from
 * the repository. It then collects the resulting flow with a ConnectSessionCollector, which hands
 * this object to the failure handlers.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import connect.model.PassportConnectInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn

internal class ConnectSessionLambda(
    val connect: PassportConnect,
    val connectHandler: PassportConnectHandler,
    val connectInfo: PassportConnectInfo,
    val callback: PassportConnectCallback?
) {


    /**
     * 收集连接会话
     *
     * 服务端返回错误码时区分：一类需要自动登录，一类会话已失效需要登出
     * 建立连接成功之后区分：一类需要跳转，一类直接回调结果
     *
     */
    suspend fun collectConnect() {

        // Loading starts before the request. The collector's success path and the failure
        // handler's generic path are what stop it.
        connectHandler.loading.startLoading()

        // All three fields must be set. A null one throws NullPointerException here, after loading
        // has started.
        val targetAppCode = connectInfo.targetAppCode!!
        val targetBizId = connectInfo.targetBizId!!
        val connectScene = connectInfo.connectScene!!

        PassportLogger.debug("${connect.TAG}")

        // flowOn moves the upstream repository flow onto Main, while collecting stays in the
        // caller's context. collectConnect suspends until the flow completes.
        return connect.passportConnectRepository.connectLogin(
            targetAppCode, targetBizId, connectScene, connectHandler.safeExt
        ).flowOn(Dispatchers.Main).collect(ConnectSessionCollector(this))

    }


}
