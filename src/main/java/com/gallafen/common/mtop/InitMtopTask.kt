/*
 * Launch task that sets up the mtop network layer once per instance. It reads the long link flag,
 * defaulting to true, that InitNetworkOrangeConfigTask stores, applies it to MtopSettings and logs
 * it. It then initializes DiablobaseData with app key indices, environment, instance id and ttid.
 * Step events from the data layer go to reportStepEvent, which maps them to request_analysis
 * stages and logs only the steps it knows.
 */
package com.gallafen.common.mtop

import android.text.TextUtils
import app.host.EnvRegistry
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.common.stat.BizLogBuilder
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.base.data.DiablobaseDataSettings
import appinfo.AppInfo
import network.MtopSettings
import AppLog.Logger3

class InitMtopTask : LaunchTask("InitMtop") {
    /**
     * Set only once run has finished, so an exception before that leaves it false and a later run
     * starts over.
     */
    private var initialized = false
    override fun run() {
        if (initialized) {
            return
        }

        // Read once, so all three long link switches and the logged value always agree.
        val enableLongLink = isLongLinkEnabled()
        Logger3.log("InitMtop AMDC Long Link Enable: $enableLongLink")

        MtopSettings.setLongLinkEnabled(enableLongLink)
        MtopSettings.setAmdcLongLinkEnabled(enableLongLink)
        MtopSettings.setPreferLongLink(enableLongLink)

        BizLogBuilder.createTech("network_logink_enable")
            .addArg("k1", enableLongLink)
            .commit2()

        // Client config and parameters start as empty maps; the stat helper drops module and event
        // and passes only the argument map on.
        val settings = DiablobaseDataSettings.Builder()
            .setClientConfig(HashMap())
            .setEnabledMasoX(false)
            .setParameters(HashMap())
            .setEnabledMTop(true)
            .setOnlineAppKeyIndex(0) // online
            .setDailyAppKeyIndex(2) // daily
            .setEnvType(EnvRegistry.defaultEnv.env)
            .setInstanceId("jym")
            .setStatHelper { module: String?, event: String?, arg: Map<String, Any>? ->
                reportStepEvent(
                    arg
                )
            }
            .setTtid(ttid)
            .build()
        DiablobaseData.getInstance().initialize(settings)
        // Uses the same environment as setEnvType in the settings above.
        DiablobaseData.getInstance().switchEnvMode(EnvRegistry.defaultEnv.env)

        initialized = true
    }

    /**
     * The channel id and app version joined by a fixed infix, rebuilt on each read.
     */
    private val ttid: String
        get() = ChannelUtil.getChannelId2() + "@jiaoyimao_android_" + AppInfo.version

    // Maps an mtop request step to the stage reported in request_analysis
    private fun mapStep(step: String?): String? {
        if (step == null) {
            return null
        }
        when (step) {
            "pre_call" -> return "start"
            "mtop_response" -> {
                return "success"
            }
            "mtop_response_err" -> {
                return "failure"
            }
            "mtop_cancel" ->
                return "cancel"
        }
        // Any step not listed, such as an unknown name, gives null, and reportStepEvent then logs
        // nothing.
        return null
    }

    private fun reportStepEvent(args: Map<String, Any>?) {
        if (args == null) {
            return
        }
        // step must be a String or absent; any other type makes the cast throw ClassCastException.
        val stage = mapStep(args["step"] as String?)
        if (TextUtils.isEmpty(stage)) {
            return
        }
        val builder: BizLogBuilder = BizLogBuilder.createTech("request_analysis")
            .addArg("k2", args["api"])
            .addArg("k3", stage)
            .addArg("k6", args["trace_id"])
            .addArg("k9", args["eagleeye_traceId"])
            .addArg("type", "diablo_mtop")
        // duration is added only for a non-empty String dur, under the same cast rule as step.
        val dur = args["dur"] as String?
        if (!TextUtils.isEmpty(dur)) {
            builder.addArg("duration", dur)
        }

        // code and message are added only when error_code is non-empty; the message may still be
        // null.
        val errorCode = args["error_code"] as String?
        if (!TextUtils.isEmpty(errorCode)) {
            builder.addArg("code", errorCode)
                .addArg("message", args["error_msg"])
        }

        builder
            .commit2()
    }

    companion object
}
