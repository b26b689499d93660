/*
 * Starts the main-process launch scheduler and runs each startup stage according to the user's
 * privacy choice. bindApp builds the scheduler, then listens for privacy changes from two sources:
 * the event bus and, when that service is registered, the privacy service's launch adapter.
 * Agreement leads to onProvisioned and refusal leads to refusePrivacy. The launch part of
 * onProvisioned runs at most once. It then registers for account and index notifications and
 * fragment creation, and turns each of these into a scheduled stage.
 */
package com.gallafen.mall.launch.startup

import android.app.Application
import com.norrirel.superlaunch.scheduler.MainProcessScheduler
import com.norrirel.superlaunch.scheduler.executeStage
import com.norrirel.superlaunch.scheduler.scheduleStage
import com.norrirel.superlaunch.task.MainProcessTaskGraph
import com.gallafen.privacy.api.IPrivacyService
import com.gallafen.privacy.api.IPrivacyServiceNew
import com.gallafen.privacy.api.LaunchAdapter
import com.gallafen.privacy.entity.event.PrivacyStateChangedEvent
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.FragmentStatusManager
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import boot.StartupStageTasks
import app.launch.tasks.Configuration2 as Configuration
import monitor.report.SuperLaunchReporter
import appdelegate.AppDelegate
import appdelegate.AppDelegateConfig
import executor.StageRunnable
import log.AppLog
import appinfo.AppInfo
import java.util.concurrent.atomic.AtomicBoolean

class MainProcessPrivacyAppDelegate :
    AppDelegate, INotify, FragmentStatusManager.FragmentStatusListener {

    /**
     * Null until bindApp sets it, so every scheduler?. call made before then does nothing.
     */
    private var scheduler: MainProcessScheduler? = null
    /**
     * The atomic compareAndSet lets only one caller into the launch part of onProvisioned, even
     * when the bus event and the adapter both fire.
     */
    private val isProvisionProcessed = AtomicBoolean(false)
    private var options: AppDelegateConfig? = null
    override fun bindApp(application: Application?, options: AppDelegateConfig?) {
        this.options = options
        val n_ = MainProcessTaskGraph<String, Void>()
        val a_ = options?.launchConfig
        // The graph starts empty, launchConfig may be null, and StartupStageTasks supplies the
        // tasks for each stage.
        val b_ = Configuration.Builder(n_, a_, StartupStageTasks()).build()
        scheduler = MainProcessScheduler(b_)
        AppLog.info("xiaobai MainProcessPrivacyAppDelegate getLiveDataObservable")
        // observeForever has no lifecycle owner, so this observer stays registered and gets every
        // event, repeats included.
        DiablobaseEventBus.getInstance()
            .getLiveDataObservable(PrivacyStateChangedEvent::class.java)
            .observeForever { event ->
                AppLog.info("xiaobai MainProcessPrivacyAppDelegate onEvent")
                if (event.privacyState.agree) {
                    onProvisioned()
                } else {
                    // On refusal, the refuse-privacy stage runs first, and its callback then opens
                    // browsing mode if IPrivacyServiceNew is registered.
                    refusePrivacy { _, _ ->
                        ServiceLocator.get(IPrivacyServiceNew::class.java)
                            ?.launchBrowsingModePage()
                    }
                }
            }

        // When IPrivacyService is not registered, no adapter is set, and only the event-bus path
        // drives provisioning.
        ServiceLocator.get(IPrivacyService::class.java)?.let {
            it.setLaunchAdapter(object : LaunchAdapter() {
                override fun executeLaunchInit() {
                    onProvisioned()
                }

                override fun refusePrivacy(nextStep: () -> Unit) {
                    // The qualified this calls the delegate's refusePrivacy, not this override, so
                    // nextStep runs inside that stage's callback.
                    this@MainProcessPrivacyAppDelegate.refusePrivacy { _, _ ->
                        nextStep()
                    }
                }
            })
        }

        // Runs after both listeners are in place, so the first stage executes once privacy changes
        // can already be handled.
        onMainAppCreate()
    }

    private fun onMainAppCreate() {
        AppLog.debug("SuperLaunch: onMainAppCreate")
        scheduler?.executeStage("stage_main_application_create", { stage, summary ->
            SuperLaunchReporter.reportDAGStage(stage, summary)
        })
    }

    private fun onProvisioned() {
        // Runs on every call, before the once-only guard, so repeated agreement re-runs the
        // refuse-privacy stage and the debug stage.
        refusePrivacy()

        // For example, the event arrives, then the adapter call: the first caller flips false to
        // true and launches, and the second sees true and skips.
        if (isProvisionProcessed.compareAndSet(false, true)) {
            scheduler?.executeStage("stage_main_app_launch_jym", { stage, summary ->
                SuperLaunchReporter.reportDAGStage(stage, summary)
            })


            // Registered only after provisioning, so this object receives no login, logout or
            // index notifications sent before then.
            GundamxFramework.getInstance()?.environment?.registerNotification("action_account_login", this)
            GundamxFramework.getInstance()?.environment?.registerNotification("action_account_logout", this)
            GundamxFramework.getInstance()?.environment?.registerNotification("notification_index_load_finish", this)

            FragmentStatusManager.getInstance().addStatusListener(this)
            // Runs start before startIdle, both only on the first provisioning.
            scheduler?.start(null)
            scheduler?.startIdle()
        }
    }

    private fun refusePrivacy(stageRunnable: StageRunnable<String, Void?>? = null) {
        AppLog.debug("SuperLaunch: refusePrivacy")
        scheduler?.executeStage("stage_refuse_privacy", { stage, summary ->
            SuperLaunchReporter.reportDAGStage(stage, summary)
            // The caller's runnable gets the same stage and summary, after the report.
            stageRunnable?.run(stage, summary)
        })

        // Attaches the debug stage only in debug builds.
        if (AppInfo.isDebug) {
            scheduler?.executeStage("stage_main_app_attach_debug", { stage, summary ->
                SuperLaunchReporter.reportDAGStage(stage, summary)
            })
        }
    }

    override fun onFragmentCreate(fragment: BaseFragment?) {
        // Matches exact class names, so subclasses or renamed classes do not schedule
        // MainFragmentCreate.
        if (fragment?.javaClass?.name == "com.gallafen.mall.main2.ui.MainFragment2" ||
            fragment?.javaClass?.name == "com.gallafen.mall.main3.ui.MainFragment3") {
            scheduler?.scheduleStage("MainFragmentCreate", null)
        }
    }

    override fun onFragmentBackground(fragment: BaseFragment?) {
    }

    override fun onFragmentDestroy(fragment: BaseFragment?) {
    }

    override fun onFragmentForeground(fragment: BaseFragment?) {
    }

    override fun onNotify(notification: Notification2?) {
        notification?.let {
            AppLog.info("JymAppPrivacyDelegate onNotify() called with: notification = $it")
            // Keys other than these three are ignored.
            when (it.key) {
                "notification_index_load_finish" -> {
                    scheduler?.scheduleStage("indexFinish", null)
                    // Index completion both schedules a stage and notifies the scheduler directly.
                    scheduler?.onIndexFinish()
                }
                "action_account_login" -> {
                    scheduler?.scheduleStage("login", null)
                }
                "action_account_logout" -> {
                    scheduler?.scheduleStage("logout", null)
                }
            }
        }
    }
}
