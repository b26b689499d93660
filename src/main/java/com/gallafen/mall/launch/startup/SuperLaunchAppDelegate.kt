/*
 * Builds a channel scheduler from the launch config, marks the channel app as created, then runs
 * only the refuse-privacy stage.
 */
package com.gallafen.mall.launch.startup

import android.app.Application
import com.norrirel.superlaunch.scheduler.ChannelScheduler
import com.norrirel.superlaunch.scheduler.executeStage
import com.norrirel.superlaunch.core.task.TaskGraph
import boot.StartupStageTasks
import app.launch.tasks.Configuration2 as Configuration
import appdelegate.AppDelegate
import appdelegate.AppDelegateConfig
import monitor.report.SuperLaunchReporter

class SuperLaunchAppDelegate : AppDelegate {

    private var scheduler: ChannelScheduler? = null

    override fun bindApp(application: Application?, options: AppDelegateConfig?) {
        // Niceness 5 is lower priority than the default of 0, but higher than
        // THREAD_PRIORITY_BACKGROUND (10).
        android.os.Process.setThreadPriority(5)

        val a_ = TaskGraph<String, Void>()
        val b_ = Configuration.Builder(a_, options?.launchConfig, StartupStageTasks()).build()
        scheduler = ChannelScheduler(b_)
        scheduler?.onChannelAppCreated()
        // The stage's completion summary is reported, and nothing else follows.
        scheduler?.executeStage("stage_refuse_privacy", { stage, summary ->
            SuperLaunchReporter.reportDAGStage(stage, summary)
        })
    }
}
