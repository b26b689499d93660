package com.gallafen.mall.app.inittask

import android.util.Log
import app.launch.TaskRegistry
import com.norrirel.superlaunch.core.task.Task

/**
 * The app's task registry: every task name of the stage plan (boot/StartupStageTasks and its base
 * LaunchStageTasks) gives its task. The app's own launch tasks are named by class, each made when
 * its stage first asks for it; a name the app has no task for is looked up among the SuperLaunch
 * tasks of TaskRegistry. Where the app has two tasks under one name, the fuller one is named.
 */
class LaunchTaskRegistry : TaskRegistry() {

    init {
        registerTasks()
        // The app's own task replaces the SuperLaunch one registered under the same name.
        getTasks().keys.removeAll(APP_TASKS.keys)
    }

    override fun createTask(name: String): Task<*, *>? {
        val tasks = getTasks()
        tasks[name]?.let { return it }
        val className = APP_TASKS[name] ?: return null
        val task = try {
            @Suppress("UNCHECKED_CAST")
            Class.forName(className).getDeclaredConstructor().newInstance() as Task<String?, Void?>
        } catch (e: ReflectiveOperationException) {
            Log.e("LaunchTaskRegistry", "no task $className for $name", e)
            return null
        }
        tasks[name] = task
        return task
    }

    companion object {
        private const val INIT = "com.gallafen.mall.app.inittask."

        /** Task name of the stage plan to the app's task class. */
        val APP_TASKS: Map<String, String> = mapOf(
            "InitGundamX" to INIT + "GundamXInitTask",
            "InitGlobalNotify" to INIT + "InitGlobalNotifyTask",
            "ForegroundRefreshManagerTask" to INIT + "ForegroundRefreshManagerTask",
            "InitDLogTask" to INIT + "InitDLogTask",
            "InitDLogDelayTask" to INIT + "InitDLogDelayTask",
            "InitBridge" to INIT + "InitBridgeTask",
            "InitDebug" to INIT + "InitDebug",
            "InitOnePatch" to INIT + "OnePatchTask",
            "InitMtopIntercept" to INIT + "InitMtopIntercept",
            "InitChannelId" to INIT + "ChannelIdInitTask",
            "InitUtAPlus" to INIT + "UtAPlusInitTask",
            "InitOsmss3rd" to INIT + "OsmssThirdPartyInitTask",
            "InitNorreVexRuntime" to INIT + "NorreVexRuntimeInitTask",
            "InitNorreVexPrefetch" to INIT + "NorreVexPrefetchTask",
            "InitBizLog" to INIT + "InitBizLogTask",
            "InitBizLogEnable" to INIT + "BizLogEnableTask",
            "FetchLxgRouteConfig" to INIT + "FetchLxgRouteConfig",
            "InitLxgGateway" to INIT + "LxgGatewayInitTask",
            "InitNotificationChannel" to INIT + "NotificationChannelInitTask",
            "ExecuteLoginTask" to INIT + "ExecuteLoginTask",
            "ExecuteLogoutTask" to INIT + "ExecuteLogoutTask",
            "InitAsyncHttp" to INIT + "InitAsyncHttpTask",
            "InitHttpCookie" to INIT + "HttpCookieInitTask",
            "InitHttpDns" to INIT + "HttpDnsInitTask",
            "InitLogin" to INIT + "LoginInitTask",
            "InitHomeCacheData" to INIT + "HomeCacheDataInitTask",
            "InitHomeNetData" to INIT + "HomeNetDataInitTask",
            "InitMtop" to "com.gallafen.common.mtop.InitMtopTask",
            "InitNetworkOrangeConfig" to "com.gallafen.common.mtop.InitNetworkOrangeConfigTask",
            "InitACCS" to "com.gallafen.push.agoo.init.InitAccsTask",
            "InitAGOO" to "com.gallafen.push.agoo.init.InitAGOO",
            "InitPushAdapter" to "com.gallafen.push.agoo.init.InitPushAdapter",
            "InitOrder" to "com.gallafen.mall.order.InitOrder",
            "InitIM" to "com.gallafen.mall.im.InitIM",
            "InitParse" to "com.gallafen.mall.parse.utils.InitParse",
            "InitUserCenter" to "com.gallafen.mall.InitUserCenter",
            "InitPrivacyUpdate" to "com.gallafen.privacy.InitPrivacyUpdateTask",
            "InitCheckUpgrade" to "com.gallafen.upgrade.CheckUpgradeTask",
            "InitUpgrade" to "com.gallafen.upgrade.InitUpgradeTask",
            "InitNotify" to "com.gallafen.notificaiton.InitNotifyTask",
            "InitSkinTask" to "com.gallafen.mall.launch.task.InitSkinTask",
            "InitSsidRequest" to "app.startup2.SsidRequestTask",
            "InitReportDevice" to "app.startup2.ReportDeviceTask",
            "InitSyncFilterDomains" to "app.startup2.SyncFilterDomainsTask",
            "InitFirstLaunch" to "app.startup2.FirstLaunchTask",
            "InitOldConfigManage" to "app.startup2.OldConfigTask",
            "InitOrangeRegister" to "app.startup2.OrangeRegisterTask",
            "FetchAppStoreTrackTask" to "app.task.FetchAppStoreTrackTask",
            "InitHeartBeat" to "app.heartbeat.InitHeartBeatTask",
            "InitNavigationJumpH5Config" to "nav.NavigationJumpH5ConfigTask",
            "InitAegis" to "com.norrirel.superlaunch.task.InitAegisTask"
        )
    }
}
