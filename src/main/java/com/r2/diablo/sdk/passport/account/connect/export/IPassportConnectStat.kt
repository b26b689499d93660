package com.r2.diablo.sdk.passport.account.connect.export

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo
import connect.model.PullUpConnectResult

/**
 * 拉起流程监控
 */
interface IPassportConnectStat {

    /**
     * 连接初始化数据开始
     */
    fun onConnectInitStart()

    /**
     * 连接初始化数据成功
     */
    fun onConnectInitSuccess()


    /**
     * 连接初始化页面加载
     */
    fun onConnectLoadingShow()

    /**
     * 连接初始化页面关闭
     */
    fun onConnectLoadingDismiss(connectResult: PullUpConnectResult?)


    /**
     * 连接发起
     */
    fun onConnectBegin(connectInfo: PassportConnectInfo)

    /**
     * 连接开始
     */
    fun onConnectStart(connectInfo: PassportConnectInfo)

    /**
     * 连接引导登录
     */
    fun onConnectLogin(connectInfo: PassportConnectInfo)

    /**
     * 连接引导登录拦截
     */
    fun onConnectLoginIntercept(connectInfo: PassportConnectInfo)

    /**
     * 连接搁置请求
     */
    fun onConnectShelveRequest(connectInfo: PassportConnectInfo)

    /**
     * 连接搁置请求失败
     */
    fun onConnectShelveRequestFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError)

    /**
     * 连接搁置请求重试
     */
    fun onConnectShelveRequestRetry(connectInfo: PassportConnectInfo)

    /**
     * 连接搁置请求成功
     */
    fun onConnectShelveRequestSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 连接登录开始
     */
    fun onTryLoginStart(connectInfo: PassportConnectInfo)

    /**
     * 连接登录-成功
     */
    fun onTryLoginSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 连接登录-失败
     */
    fun onTryLoginFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError?)

    /**
     * 连接登录-取消
     */
    fun onTryLoginCancel(connectInfo: PassportConnectInfo, connectError: PassportConnectError?)

    /**
     * 连接自动登录开始
     */
    fun onTryAutoLoginStart(connectInfo: PassportConnectInfo, connectError: PassportConnectError?)

    /**
     * 连接自动登录-成功
     */
    fun onTryAutoLoginSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 连接自动登录-失败
     */
    fun onTryAutoLoginFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError?)


    /**
     * 连接自动登出开始
     */
    fun onTryLogoutStart(connectInfo: PassportConnectInfo, connectError: PassportConnectError?)

    /**
     * 连接自动登出-成功
     */
    fun onTryLogoutSuccess(connectInfo: PassportConnectInfo)

    /**
     * 连接自动登出-失败
     */
    fun onTryLogoutFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError?)

    /**
     * 连接授权开始
     */
    fun onTryAuthStart(connectInfo: PassportConnectInfo, shouldAuth: Boolean)

    /**
     * 连接-可跳转
     */
    fun onConnectJumpAllow(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 连接-询问跳转
     */
    fun onConnectJumpAsk(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 连接-跳转开始
     */
    fun onConnectJumpStart(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 连接-跳转-成功
     */
    fun onConnectJumpSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 连接-跳转-失败
     */
    fun onConnectJumpFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError)

    /**
     * 连接-成功
     */
    fun onConnectSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO, actionTime: Long)

    /**
     * 连接-失败
     */
    fun onConnectFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError, actionTime: Long)

    /**
     * 连接-警告
     */
    fun onConnectWarning(connectInfo: PassportConnectInfo, connectError: PassportConnectError)

    /**
     * 用户会话无效
     */
    fun onUserSessionIsInvalid(connectInfo: PassportConnectInfo, connectError: PassportConnectError?)

    /**
     * 用户会话重续-需要
     */
    fun onUserSessionRenewalRequired(connectInfo: PassportConnectInfo, connectError: PassportConnectError?)

    /**
     * 连接拦截自动登录
     */
    fun onConnectInterceptAutoLogin(connectInfo: PassportConnectInfo?)

    /**
     * 连接拦截器注入
     */
    fun onConnectInjectInterceptor()

    /**
     * 连接附加
     */
    fun onConnectAttach()
}
