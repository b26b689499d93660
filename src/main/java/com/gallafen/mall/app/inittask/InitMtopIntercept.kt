/*
 * Launch task that sets up request interception for two network layers. It first runs
 * AppInitializer with the application. It then adds two interceptors to the shared Mtop instance:
 * an anonymous one that refreshes the "jym" header params before every synchronous or queued
 * request, and MTopLoginSessionInvalidIntercept. Finally it adds JymMetaInterceptor to
 * InterceptorManager to rewrite jym-meta values still sent as raw JSON. Each stage is logged
 * through StartupLogger, and any throwable is logged and rethrown so the launch task fails.
 */
package com.gallafen.mall.app.inittask

import android.text.TextUtils
import app.GlobalContext
import appinit.AppInitializer
import applog.Logger3
import com.alibaba.fastjson.JSONObject
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.login.MTopLoginSessionInvalidIntercept
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.utils.PublicParams
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopRequestOptions
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.MtopSetting
import interceptor.Interceptor2
import interceptor.InterceptorManager
import java.util.concurrent.Future

/**
 * Mtop 拦截器初始化 注册
 */
class InitMtopIntercept : LaunchTask("InitMtopIntercept") {
    override fun run() {
        val logger = StartupLogger
        val start = logger.logStart("InitMtopIntercept", "stage=before_privacy")
        try {
            AppInitializer.initWithApplication(GlobalContext.getInstance().application)
            MtopRequestOptions.addInterceptor(MtopServiceFactory.instance.getMtop(), object : Interceptor {
                override fun intercept(chain: Interceptor.Chain?): MtopResponse? {
                    // Headers are refreshed per request rather than once at start-up, so meta
                    // params and session follow any later login or logout. A null chain makes this
                    // return null without sending anything.
                    refreshHeaders()
                    return chain?.proceed(chain.request())
                }

                override fun interceptWithCallback(
                    chain: Interceptor.Chain?,
                    remoteBaseListener: IRemoteBaseListener?
                ) {
                    refreshHeaders()
                    // This is the queued path with the same refresh. A null chain drops the
                    // request, and remoteBaseListener is never passed on.
                    chain?.enqueue(chain.request(), remoteBaseListener)
                }
            })
            // an answer that the session is no longer valid logs the user out
            MtopRequestOptions.addInterceptor(MtopServiceFactory.instance.getMtop(), MTopLoginSessionInvalidIntercept())
            logger.logStep("InitMtopIntercept", "mtop_interceptor_registered instance=jym")

            // 注册anetwork拦截器
            InterceptorManager.addInterceptor(JymMetaInterceptor())
            logger.logStep("InitMtopIntercept", "anetwork_interceptor_registered")
            logger.logEnd("InitMtopIntercept", start, "result=success")
        } catch (throwable: Throwable) {
            logger.logError("InitMtopIntercept", "init_failed", throwable)
            // The error is rethrown after logging so the failure reaches the launch framework; the
            // success logEnd is skipped.
            throw throwable
        }
    }

    /**
     * 刷新头信息
     */
    private fun refreshHeaders() {
        // Both interceptor paths call this before each Mtop request. A null or empty meta string
        // leaves any previously set jym-meta header untouched.
        val metaData = PublicParams.getDefaultPublicParams()
        if (null != metaData && !TextUtils.isEmpty(metaData)) {
            MtopSetting.setParam("jym", "HEADER", "jym-meta", metaData)
        }

        //设置session
        val loginService = ServiceLocator.getService(ILoginService::class.java)

        // If there is no login service, session state is left as it was. A logged-in user's
        // session id goes into the header and is registered with Mtop together with the uid.
        // Otherwise the header is set to an empty string and Mtop is logged out, and this repeats
        // on every request.
        loginService?.let {
            if (it.isLogin) {
                val sessionId = it.getSessionId()
                MtopSetting.setParam("jym", "HEADER", "jym-session-id", sessionId);
                MtopServiceFactory.instance.getMtop().registerSessionInfo(sessionId, it.userInformation?.uid);

            } else {
                MtopSetting.setParam("jym", "HEADER", "jym-session-id", "");
                MtopServiceFactory.instance.getMtop().logout();

            }
        }
    }

    /**
     * Handles anetwork requests whose jym-meta entry starts with '{', which means it was sent as
     * raw JSON. Such a value is parsed and a warning is logged. The request is then rebuilt with
     * PublicParams.getPublicParams(metaObj) as its jym-meta value, unless the object sets
     * disableReplaceJymMeta. For example, {"disableReplaceJymMeta":true} is only logged and sent
     * unchanged. Values that do not start with '{' pass through untouched.
     */
    class JymMetaInterceptor : Interceptor2 {
        override fun intercept(chain: Interceptor2.Chain): Future<*> {
            var request = chain.request()
            val meta = request.g()?.get("jym-meta")

            if (!TextUtils.isEmpty(meta) && meta?.startsWith("{") == true) {
                // 兼容没替换的情况
                val metaObj = JsonUtils.parseBean(meta, JSONObject::class.java)
                Logger3.warn("MtopIntercept found unencrypted jym-meta, ${request.q()} $metaObj")

                // fastjson's getBooleanValue returns false for a missing key, so replacement is
                // the default. A null parse result skips replacement.
                if (metaObj != null && !metaObj.getBooleanValue("disableReplaceJymMeta")) {
                    Logger3.info("MtopIntercept found unencrypted jym-meta, need to replace")
                    request = request.u()
                        .I("jym-meta", PublicParams.getPublicParams(metaObj))
                        .K()
                }

            }
            // Either the original or the rebuilt request continues down the chain with the chain's
            // own callback.
            return chain.proceed(request, chain.callback())
        }
    }

    companion object
}
