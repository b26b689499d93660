/*
 * Launch task that, when run, registers a trigger callback with the usage-stat manager. Each time
 * that callback fires, an app-open report request is sent through the Mtop API, using the current
 * activity as its host. The outcome is only logged. Nothing is registered until run is called.
 */
package app.heartbeat

import AppLog.Logger3
import com.alibaba.fastjson.JSONObject
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.stat.UsageStatManager
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework

class InitHeartBeatTask : LaunchTask("InitHeartBeat") {

    companion object {}

    override fun run() {
        UsageStatManager.getInstance().registerTriggerTask {
            reportAppOpen()
        }
    }

    private fun reportAppOpen() {
        val activity = GundamxFramework.getInstance().environment.currentActivity
        // The request needs a BaseActivity host, so any other current activity, or none, skips the
        // report for that trigger.
        if (activity is BaseActivity) {
            val params = JSONObject()
            params["api"] = "mtop.jym.appserver.app.open.report"
            params["v"] = "1.0"
            // 发起接口调用
            DiabloMtopAPI.requestWithParams(activity, params, ReportCallback())
        }
    }

    /**
     * Logs the outcome only: failures are not retried, and success prints the result field.
     */
    class ReportCallback : MtopCallback<DiabloDataResult<String>> {

        override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
            Logger3.error("InitHeartBeat: onFailure: $errorCode, $errorMessage")
        }

        override fun onSuccess(request: DataRequest, data: DiabloDataResult<String>) {
            Logger3.info("InitHeartBeat: onSuccess: " + data.result)
        }

    }
}
