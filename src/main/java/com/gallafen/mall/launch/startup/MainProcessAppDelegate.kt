/*
 * Drives main-process startup through a stage scheduler. bindApp builds the scheduler and runs
 * three stages in order on the main thread, reporting each stage's duration. It then maps account,
 * index and main-fragment events to asynchronous stages. A one-shot activity callback marks the
 * first activity and may wake the schema, and the launch-state listener forwards boot finish.
 * Every handler does nothing while the scheduler is null, so bindApp must run first.
 */
package com.gallafen.mall.launch.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.GlobalContext
import applog.Logger
import boot.StartupStageTasks
import com.norrirel.superlaunch.bootstrap.AppStateRegister
import com.norrirel.superlaunch.bootstrap.AppStateRegister.LaunchStateListener
import com.norrirel.superlaunch.scheduler.MainProcessScheduler
import com.norrirel.superlaunch.scheduler.executeStageInMain
import com.norrirel.superlaunch.scheduler.scheduleStageAsync
import com.norrirel.superlaunch.task.TaskSet
import com.gallafen.mall.launch.PullUpGate
import com.gallafen.operation.api.IOperationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.FragmentStatusManager
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2 as Notification
import app.launch.tasks.Configuration2 as Configuration
import appdelegate.AppDelegate
import appdelegate.AppDelegateConfig
import monitor.report.SuperLaunchReporter

class MainProcessAppDelegate : AppDelegate, INotify, FragmentStatusManager.FragmentStatusListener {
    private var scheduler: MainProcessScheduler? = null
    private var appStateRegister: AppStateRegister? = null
    private var options: AppDelegateConfig? = null
    private var launchStateListener: LaunchStateListener? = null
    override fun bindApp(application: Application?, options: AppDelegateConfig?) {
        this.options = options
        appStateRegister = AppStateRegister()
        // The task registry comes from options and is null when options is null; TaskSet and
        // StartupStageTasks are fresh instances for each bind.
        scheduler = MainProcessScheduler(Configuration
                .Builder(TaskSet(), options?.taskRegistry, StartupStageTasks())
                .build())
        // Must follow the assignments above, because schedulerMain and every later callback read
        // the scheduler and register fields.
        schedulerMain()
    }

    private fun schedulerMain() {
        scheduler?.let {
            // The three stages run one after another in the order written, and each callback
            // forwards the stage name and its duration to the reporter.
            it.executeStageInMain("stage_main_application_create", { stage, duration ->
                SuperLaunchReporter.commitStage(stage,duration)
            })
        }
        scheduler?.let {
            it.executeStageInMain("stage_refuse_privacy", { stage, duration ->
                SuperLaunchReporter.commitStage(stage,duration)
            })
        }
        scheduler?.let {
            it.executeStageInMain("stage_main_app_launch_jym", { stage, duration ->
                SuperLaunchReporter.commitStage(stage,duration)
            })
        }

        // If the framework instance or its environment is null, registration is skipped without
        // error. These keys must match the strings handled in onNotify.
        GundamxFramework.getInstance()?.environment?.registerNotification(
            "action_account_login",
            this
        )
        GundamxFramework.getInstance()?.environment?.registerNotification(
            "action_account_logout",
            this
        )
        GundamxFramework.getInstance()?.environment?.registerNotification(
            "notification_index_load_finish",
            this
        )
        FragmentStatusManager.getInstance().addStatusListener(this)

        // Kept in a field so the same instance can be bound at the end of schedulerMain.
        launchStateListener = LaunchStateListener {
            scheduler?.onBootFinished()
        }

        GlobalContext.getInstance().application?.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Runs only for the first activity created, because the callback unregisters
                // itself below.
                scheduler?.onFirstActivityCreated()
                appStateRegister?.register()

                // A pull-up launch only wakes the schema once the splash check passes
                if (!PullUpGate.shouldHandlePullUp(activity.intent) ||
                    ServiceLocator.getService(IOperationService::class.java)?.checkSplash() == true
                ) {
                    // Without a pull-up the schema always wakes. With a pull-up it wakes only when
                    // checkSplash returns true, so a missing service or a false result leaves it
                    // unwoken.
                    scheduler?.onSchemaWaked()
                }
                // Removing the callback here makes every later activity skip the wake and register
                // steps above.
                GlobalContext.getInstance().application?.unregisterActivityLifecycleCallbacks(this)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })

        // Runs synchronously during bindApp, while the activity callback above only fires later
        // when an activity is created.
        scheduler?.onAppCreated(null)

        // The listener is bound now, before register() runs in the first onActivityCreated.
        appStateRegister?.bindListener(launchStateListener)
    }

    override fun onNotify(notification: Notification?) {
        if (notification == null) return
        Logger.d("JymAppDelegate onNotify() called with: notification = $notification")
        // Each notification key maps to one async stage name; any other key is ignored.
        when (notification.key) {
            "action_account_login" -> {
                scheduler?.scheduleStageAsync("login", null)
            }

           "notification_index_load_finish" -> {
               scheduler?.scheduleStageAsync("indexFinish", null)
            }

            "action_account_logout" -> {
                scheduler?.scheduleStageAsync("logout", null)
            }
        }
    }

    override fun onFragmentCreate(fragment: BaseFragment?) {
        // Matches exact class names as strings, so subclasses or renamed classes schedule nothing,
        // and a null fragment never matches.
        if (
            fragment?.javaClass?.name == "com.gallafen.mall.main2.ui.MainFragment2" ||
            fragment?.javaClass?.name == "com.gallafen.mall.main3.ui.MainFragment3"
        ) {
            scheduler?.scheduleStageAsync("MainFragmentCreate", null)
        }
    }

    /**
     * Foreground, background and destroy events are ignored; only creation schedules a stage.
     */
    override fun onFragmentForeground(fragment: BaseFragment?) {
    }

    override fun onFragmentBackground(fragment: BaseFragment?) {
    }

    override fun onFragmentDestroy(fragment: BaseFragment?) {
    }
}
