/*
 * Builds and starts a scheduler for a non-main process and adds one named stage to it, passing on
 * the host's executor when options supply one.
 */
package com.gallafen.mall.launch.startup

import android.app.Application
import com.norrirel.superlaunch.core.task.ExecutionGraph
import com.norrirel.superlaunch.scheduler.Scheduler
import com.norrirel.superlaunch.scheduler.addStage
import launchmonitor.Reporter
import appdelegate.AppDelegate
import appdelegate.AppDelegateOptions
import launchconfig.SchedulerConfig
import stagereport.StageReporter

/**
 * Launch delegate for processes other than the main one; it only runs the refuse-privacy stage.
 */
class NonMainProcessLaunchDelegate : AppDelegate {
    private var scheduler: Scheduler? = null

    override fun bindApp(application: Application, options: AppDelegateOptions?) {
        // Positive values lower the calling thread's priority on Android, so the setup below runs
        // less favored.
        android.os.Process.setThreadPriority(5)
        val graph = ExecutionGraph<String, Void>()
        val config = SchedulerConfig.Builder(
            graph,
            options?.executor,
            Reporter()
        ).build()

        // Scheduler stays null until bindApp runs, and it is started before the stage is added.
        scheduler = Scheduler(config)
        scheduler?.start()

        scheduler?.addStage("stage_refuse_privacy", StageReporter::reportDAGStage)
    }
}
