/*
 * Watches MTOP responses and starts a forced upgrade when the server answers with the business
 * code FAIL_BIZ_NEED_UPGRADE. Synchronous calls go through intercept, which proceeds the chain and
 * passes the response to handleResponse. Asynchronous calls are enqueued with an InterceptCallback
 * built from the listener and this interceptor. On a matching response, handleResponse moves to
 * the UI thread, reads the upgrade parameters from retMsg, shows a toast and asks IUpgradeService
 * to check for an upgrade with forcing on.
 */
package com.gallafen.upgrade

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.upgrade.api.IUpgradeService
import com.gallafen.upgrade.api.UpdateParams
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import executor.ThreadUtils
import mtopsdk.mtop.domain.MtopResponse

/**
 * 升级Intercept，拦截服务端返回错误码实现强制更新
 */
class NUpgradeIntercept : Interceptor {

    override fun intercept(chain: Interceptor.Chain?): MtopResponse? {
        // When InstrumentAPI reports support for this key on surgeonFlag, the whole call is
        // forwarded to its dispatch with this and the arguments, and the code below does not run;
        // every method and lambda in this class starts with the same guard.
        if (InstrumentAPI.support(surgeonFlag, "-1913689954")) {
            return surgeonFlag?.`surgeon$dispatch`(
                "-1913689954",
                arrayOf<Any?>(this, chain)
            ) as MtopResponse?
        }
        // A null chain gives a null response, which handleResponse ignores and which is returned
        // unchanged.
        val response = chain?.proceed(chain.request())
        handleResponse(response)
        return response

    }

    internal fun handleResponse(response: MtopResponse?) {
        if (InstrumentAPI.support(surgeonFlag, "-1079368101")) {
            surgeonFlag?.`surgeon$dispatch`("-1079368101", arrayOf<Any?>(this, response))
            return
        }
        // The log-report API is excluded, so a failing log upload never raises the upgrade prompt;
        // both checks are null-safe, so a null response matches neither code and is skipped.
        if (response?.retCode == "FAIL_BIZ_NEED_UPGRADE" && response?.api != "mtop.jym.appserver.common.log.report") {
            ThreadUtils.runOnUiThread {
                if (InstrumentAPI.support(surgeonFlag, "1149289058")) {
                    surgeonFlag?.`surgeon$dispatch`("1149289058", arrayOf(response))
                    return@runOnUiThread
                }
                // The server's retMsg is read as JSON into UpdateParams, which goes to
                // checkUpgrade together with the activity currently in front and the flag true.
                val updateParams = JsonUtils.parseBean<UpdateParams>(
                    response?.retMsg,
                    UpdateParams::class.java
                )
                ToastUtils.showToastText("你版本太旧，需要更新到最新版本！")
                ServiceLocator.getService(IUpgradeService::class.java)?.checkUpgrade(
                    ActivityStatusManager.getInstance().currentActivity,
                    updateParams,
                    true
                )
            }
        }
    }

    override fun interceptWithCallback(chain: Interceptor.Chain?, listener: IRemoteBaseListener?) {
        if (InstrumentAPI.support(surgeonFlag, "546585412")) {
            surgeonFlag?.`surgeon$dispatch`(
                "546585412",
                arrayOf<Any?>(this, chain, listener)
            )
            return
        }
        // The response is not returned here; the request is enqueued and the result goes to this
        // callback, and a null chain means nothing is sent.
        val callback = InterceptCallback(listener, this)
        chain?.enqueue(chain.request(), callback)
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }


}
