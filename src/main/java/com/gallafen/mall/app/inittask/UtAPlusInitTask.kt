/*
 * Starts analytics and the MetaLog tracker using the app key and application from DiablobaseApp,
 * then routes exceptions reported by DiabloUserTrack into a log_error business event. The task is
 * flagged to run immediately from its constructor, and the steps in run happen in a fixed order:
 * analytics first, then tracker init and start, then the exception callback.
 */
package com.gallafen.mall.app.inittask

import com.alibaba.fastjson.JSON
import com.gallafen.common.stat.BizLogBuilder
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.analytics.ktx.analytics
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack
import com.r2.diablo.sdk.metalog.MetaLogTracker
import com.r2.diablo.sdk.tracker.TrackerConfig
import com.norrirel.superlaunch.task.LaunchTask

/**
 * UT A+ 初始化 Task
 */
class UtAPlusInitTask : LaunchTask("InitUtAPlus") {

    init {
        // Set in the constructor so the flag is in place before the launch scheduler reads the
        // task.
        shouldRunImmediately(true)
    }

    companion object {
        private fun reportErrorLog(
            e: Exception,
            pageId: String?,
            actionId: String?,
            logInfo: Map<*, *>?,
            errorMessage: String?
        ) {
            // Builds one log_error event per reported exception: the stack trace elements, page
            // and action ids, logInfo serialized to a JSON string with fastjson, the error
            // message, and ignore_native_ut_log set to true, then commits it.
            BizLogBuilder
                .createEvent("log_error")
                .addArg("error_info", e.stackTrace)
                .addArg("page_id", pageId)
                .addArg("action_id", actionId)
                .addArg("log_info", JSON.toJSONString(logInfo))
                .addArg("error_message", errorMessage)
                .addArg("ignore_native_ut_log", true)
                .commit2()
        }
    }

    override fun run() {
        // Analytics is initialized before the tracker is set up.
        Diablobase.analytics.initialize()

        val tracker = MetaLogTracker.getInstance()
        // The tracker is configured with a default TrackerConfig, and init runs before
        // startTracking.
        tracker.init(
            DiablobaseApp.getInstance().options.appKey,
            DiablobaseApp.getInstance().application,
            TrackerConfig()
        )
        tracker.startTracking()

        // Registered last, so exceptions are forwarded only from this point on; each callback
        // passes its five arguments unchanged to reportErrorLog.
        DiabloUserTrack.setExceptionCallback { e, pageId, actionId, logInfo, errorMessage ->
            reportErrorLog(e, pageId, actionId, logInfo, errorMessage)
        }
    }
}
