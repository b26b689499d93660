/*
 * Sends launch timing to up to three sinks: DiabloUserTrack milestones and task lists, the
 * ReportCallback held by LaunchConfig, and AppMonitor stats. commitStage handles one finished
 * stage, reportDAGStage adapts stage callbacks to it, and commitTotal handles the overall launch
 * duration. The AppMonitor part only runs after setEnabled(true), which AppMonitorRegistrar calls
 * once its schemas are registered; the other sinks run regardless.
 */
package monitor.report

import AppLog.Logger3
import android.os.SystemClock
import config.LaunchConfig
import app.util.DurationCalculator
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.mtl.appmonitor.AppMonitor
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import com.norrirel.superlaunch.core.DAGStage
import com.norrirel.superlaunch.core.StageResult
import com.norrirel.superlaunch.core.task.ExecutionSummary
import com.norrirel.superlaunch.core.task.TaskHandle
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack

object SuperLaunchReporter {
    /**
     * Volatile so a flag set on one thread is seen by threads committing stages.
     */
    @Volatile
    private var enabled = false

    /**
     * 上报阶段任务的执行信息
     */
    fun commitStage(stage: StageResult<String, Void>?, summary: ExecutionSummary?) {
        // 得到阶段处理既得任务的数据结构体，组合为 JSON 串
        if (stage?.name == "stage_main_idle") {
            // Only the stage named stage_main_idle marks all tasks done, from the configured start
            // time (0 when unset) to the current uptime.
            DiabloUserTrack.setAppStartAndAllTasksDone(LaunchConfig.getAppStartTime() ?: 0L, SystemClock.uptimeMillis())
        }
        // A null stage or null task dump skips the JSON, the task tracking and the callback, but
        // the AppMonitor commit below still runs.
        stage?.dumpTaskSummaries(StringBuilder())?.let { results ->
            val stageReportJson = JSONObject().apply {
                put("superlaunch_stage_name", stage.name)
                // A null summary reports 0 for both timestamps and both counts rather than
                // failing.
                put("superlaunch_stage_execution_duration", DurationCalculator.durationBetween(summary?.startTime?:0, summary?.endTime?:0))
                put("superlaunch_stage_execution_node_count_total", summary?.totalTasks ?:0)
                put("superlaunch_stage_execution_node_count_executed", summary?.executedTasks?:0)
            }
            val tasksJsonArray = JSONArray()
            val taskInfoList = arrayListOf<DiabloUserTrack.TaskInfo>()
            for ((key, value) in results) {
                val taskJson = JSONObject()
                // The task key is passed as both name fields, and the thread label is mainThread
                // or otherThread.
                taskInfoList.add(DiabloUserTrack.TaskInfo(key, key, value.startTime, value.endTime,
                    if(value.isMainThread) "mainThread" else "otherThread")  )
                taskJson.apply {
                    put("superlaunch_task_name", key)
                    put("superlaunch_is_main_thread", value.isMainThread)
                    put("superlaunch_task_duration", DurationCalculator.durationBetween(value.startTime, value.endTime))
                }
                tasksJsonArray.add(taskJson)
            }
            DiabloUserTrack.addTasks(taskInfoList)
            stageReportJson.put("superlaunch_launchers", tasksJsonArray)
            // The callback gets the JSON shape described on ReportCallback.onStageReport.
            LaunchConfig.getReportCallback()?.onStageReport(stageReportJson)
        }
        if (enabled) {
            try {
                // create() results are null-checked; if either is null, the commit below receives
                // null for it.
                val dimensions: DimensionValueSet? = DimensionValueSet.create()
                if (dimensions != null) {
                    dimensions.setValue("superLaunchStage", stage?.name)
                    dimensions.setValue("appName", DiablobaseApp.getInstance().options.appName)
                    dimensions.setValue(
                        "appVersion",
                        DiablobaseApp.getInstance().options.appVersion
                    )
                }

                val measures: MeasureValueSet? = MeasureValueSet.create()
                if (measures != null) {
                    measures.setValue("totalTasks", (summary?.totalTasks?:0).toDouble())
                    measures.setValue("executedTasks", (summary?.executedTasks?:0).toDouble())
                    val duration = DurationCalculator.durationBetween(summary?.startTime?:0, summary?.endTime?:0)
                    measures.setValue("duration", duration.toDouble())
                }
                // Module and point names match those registered by AppMonitorRegistrar; exceptions
                // here are logged, not rethrown.
                AppMonitor.Stat.commit("Dialobase", "SuperLaunchStage", dimensions, measures)
            } catch (e: Exception) {
                Logger3.error(e)
            }
        }
    }

    /**
     * 上报阶段任务的执行信息, in the form the stage callbacks hand over (a DAG stage and its summary).
     */
    @Suppress("UNCHECKED_CAST")
    fun reportDAGStage(stage: DAGStage<String?, Void?>?, summary: ExecutionSummary?) {
        // The safe cast checks only the runtime class, since generics are erased. A stage that is
        // not a StageResult becomes null, leaving only the AppMonitor commit with no stage name.
        commitStage(stage as? StageResult<String, Void>, summary)
    }

    fun commitTotal(duration: Long?) {
        // Marks the main page usable at the current uptime whenever called, enabled or not.
        DiabloUserTrack.setAppStartAndMainPageUsable(LaunchConfig.getAppStartTime() ?: 0L, SystemClock.uptimeMillis ())
        // The callback receives duration as given, including null, while AppMonitor below records
        // null as 0.
        LaunchConfig.getReportCallback()?.onTotalReport(duration)
        if (enabled) {
            try {
                val dimensions: DimensionValueSet? = DimensionValueSet.create()
                if (dimensions != null) {
                    dimensions.setValue("appName", DiablobaseApp.getInstance().options.appName)
                    dimensions.setValue(
                        "appVersion",
                        DiablobaseApp.getInstance().options.appVersion
                    )
                }
                val measures: MeasureValueSet? = MeasureValueSet.create()
                if (measures != null) {
                    measures.setValue("duration", (duration?:0).toDouble())
                }
                AppMonitor.Stat.commit("Dialobase", "SuperLaunchTotal", dimensions, measures)
            } catch (e: Exception) {
                Logger3.error(e)
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
