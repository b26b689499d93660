/*
 * Passes an mtop request through while watching its error results for session problems.
 * interceptWithCallback enqueues the chain's request with its own inner listener, which forwards
 * each callback to the caller's listener. On onError it also checks retCode against two pairs of
 * codes, calling onSessionExpired or onSessionInvalid on the MainLoginService. onSuccess and
 * onError reach the caller only when its listener is an IRemoteListener. intercept hands the
 * request to chain.proceed with no session check.
 */
package com.r2.diablo.sdk.passport.account.member.interceptor

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger as AccountLogger
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import com.taobao.tao.remotebusiness.IRemoteListener
import java.net.HttpURLConnection
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

/**
 * 会话失效拦截器
 */
class SessionMtopInterceptor : Interceptor {

    companion object {
        const val TAG = "SessionMtopInterceptor"
    }

    /**
     * Fetched on first use, so the service instance is looked up only when a session error code
     * arrives.
     */
    private val mainLoginService by lazy { MainLoginService.getInstance() }

    override fun interceptWithCallback(chain: Interceptor.Chain?, listener: IRemoteBaseListener?) {
        // A null chain or a null request makes this call do nothing: no request is enqueued and
        // the listener never gets a callback.
        chain?.request()?.let { mtopBusiness ->
            chain.enqueue(mtopBusiness, object : IRemoteBaseListener {
                override fun onSuccess(requestType: Int, response: MtopResponse?, outDo: BaseOutDo?, requestContext: Any?) {
                    // If the caller's onSuccess throws, the exception is logged and the same
                    // listener then gets onError with code 500 and a response built from the
                    // exception's class name and message.
                    try {
                        (listener as? IRemoteListener)?.onSuccess(requestType, response, outDo, requestContext)
                    } catch (e: Exception) {
                        AccountLogger.error("${TAG} interceptWithCallback: onSuccess. error = ${e.message}")
                        (listener as? IRemoteListener)?.onError(
                            HttpURLConnection.HTTP_INTERNAL_ERROR, MtopResponse(e.javaClass.simpleName, e.message.toString()), null
                        )
                    }
                }

                // The caller hears the error before the session handling below runs, so its
                // onError returns before the login service is told.
                override fun onError(requestType: Int, response: MtopResponse?, requestContext: Any?) {
                    (listener as? IRemoteListener)?.onError(requestType, response, requestContext)
                    val retCode = response?.retCode
                    // 1. Session 过期
                    if (retCode == "ERROR_USER_SESSION_RENEWAL_REQUIRED" ||
                        retCode == "USER_SESSION_RENEWAL_REQUIRED"
                    ) {
                        AccountLogger.info("${TAG} interceptWithCallback: onError. session expired. code = ${retCode}, msg = ${response?.retMsg}")
                        mainLoginService.onSessionExpired()
                    }
                    // 2. Session 失效
                    if (retCode == "USER_SESSION_IS_INVALID" ||
                        retCode == "ERROR_USER_SESSION_IS_INVALID"
                    ) {
                        AccountLogger.info("${TAG} interceptWithCallback: onError. session invalid. code = ${retCode}, msg = ${response?.retMsg}")
                        // retCode is a single value, so at most one of the two checks matches.
                        // Here false and the matched code are passed to the service.
                        mainLoginService.onSessionInvalid(false, retCode)
                    }
                }

                // Unlike the two callbacks above, this goes to any IRemoteBaseListener, with no
                // cast and no try/catch.
                override fun onSystemError(requestType: Int, response: MtopResponse?, requestContext: Any?) {
                    listener?.onSystemError(requestType, response, requestContext)
                }
            })
        }
    }

    /**
     * Synchronous path: the response is returned unchanged, or null when chain is null.
     */
    override fun intercept(chain: Interceptor.Chain?): MtopResponse? {
        return chain?.proceed(chain.request())
    }
}
