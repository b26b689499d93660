/*
 * Maps named launch stages to the task names queued on a TaskChain. Each call first lets the
 * parent handle the stage, then matches the stage name and adds that stage's tasks through add,
 * addAfter or addDeferred. The addAfter calls name a second task alongside an existing task name.
 * Some task names are queued under more than one stage.
 */
package boot

import app.launch.tasks.LaunchStageTasks
import com.norrirel.superlaunch.core.TaskChain

class StartupStageTasks : LaunchStageTasks() {
    override fun onStageChanged(
        stageName: String?,
        taskChain: TaskChain<String?>?
    ) {
        // The parent handles the stage before this class queues anything for it.
        super.onStageChanged(stageName, taskChain)
        // A stage name not listed here adds nothing. When taskChain is null, every safe call below
        // is skipped, so the method only delegates to super.
        when (stageName) {
            "stage_main_application_create" -> {
                taskChain?.add("InitGundamX")
            }
            "stage_channel_app_create" -> {
                // InitACCS is also queued with a plain add at stage_main_boot_finish.
                taskChain?.addAfter("InitSecurityGuard", "InitACCS")
            }
            "stage_main_app_on_create" -> {
                taskChain?.add("InitGlobalNotify")
                taskChain?.add("InitDLogTask")
                taskChain?.add("InitBridge")
                taskChain?.add("InitOrder")
            }
            "stage_main_app_attach_debug" -> taskChain?.add("InitDebug")
            "stage_refuse_privacy" -> {
                // Several tasks in this stage go through addAfter against names added in the same
                // block, such as InitUtdid and InitChannelId.
                taskChain?.addAfter("InitMtop", "InitOnePatch")
                taskChain?.addAfter("InitMtop", "InitMtopIntercept")
                taskChain?.add("InitUtdid")
                taskChain?.add("InitChannelId")
                taskChain?.add("InitSecurityGuard")
                taskChain?.add("InitOsmss3rd")
                taskChain?.add("InitNorreVexRuntime")
                taskChain?.add("InitNetworkStrategy")
                taskChain?.add("InitCookieManager")
                taskChain?.addAfter("InitUtdid", "InitXState")
                taskChain?.addAfter("InitChannelId", "InitUtAPlus")
                // InitUtAPlus is passed to addAfter twice, once with InitChannelId and once with
                // InitUtdid.
                taskChain?.addAfter("InitUtdid", "InitUtAPlus")

                taskChain?.add("InitNetworkOrangeConfig")
                taskChain?.add("InitNetwork")
                taskChain?.add("InitPhenix")
                taskChain?.add("InitMotuCrash")
                taskChain?.addAfter("InitUtAPlus", "InitBizLog")
                // InitBizLogEnable is the only task in this stage queued through addDeferred.
                taskChain?.addDeferred("InitBizLogEnable")
            }
            "MainFragmentCreate" -> {
            }
            "indexFinish" -> {
                taskChain?.add("InitParse")
                taskChain?.add("InitUserCenter")
                taskChain?.add("InitPrivacyUpdate")
                taskChain?.add("InitCheckUpgrade")
                taskChain?.add("InitSsidRequest")
                taskChain?.add("FetchAppStoreTrackTask")
                taskChain?.add("InitReportDevice")
            }
            "stage_main_app_launch_jym" -> {
                taskChain?.add("InitApm")
                taskChain?.add("InitOaid")
                taskChain?.add("ForegroundRefreshManagerTask")
                taskChain?.addAfter("FetchLxgRouteConfig", "InitLxgGateway")
            }
            "stage_main_boot_finish" -> {
                taskChain?.add("InitAegis")
                taskChain?.add("InitACCS")
                taskChain?.add("InitAGOO")
                taskChain?.add("InitAliMember")
                taskChain?.add("InitIM")
                taskChain?.add("InitNotificationChannel")
            }
            "stage_main_idle_5s" -> {
                taskChain?.add("InitHeartBeat")
            }
            "stage_main_idle_10s" -> {
                taskChain?.add("InitNotify")
            }
            //登录和退出
            "login" -> taskChain?.add("ExecuteLoginTask")
            "logout" -> taskChain?.add("ExecuteLogoutTask")
            "stage_main_schema_wake" -> {
                // The first three names are also queued at stage_main_boot_finish, and
                // InitPushAdapter is also queued at stage_main_app_async.
                taskChain?.add("InitAliMember")
                taskChain?.add("InitIM")
                taskChain?.add("InitNotificationChannel")
                taskChain?.add("InitPushAdapter")
            }
            "stage_main_idle" -> {
                taskChain?.add("InitShare")
                taskChain?.add("InitSyncFilterDomains")
                taskChain?.add("InitFirstLaunch")
                taskChain?.add("InitOldConfigManage")
                taskChain?.add("InitDLogDelayTask")
            }
            "stage_main_app_async" -> {
                taskChain?.add("InitAsyncHttp")
                taskChain?.add("InitHttpCookie")
                // InitHttpCookie is queued by the add above and again here through addAfter with
                // InitAsyncHttp.
                taskChain?.addAfter("InitAsyncHttp", "InitHttpCookie")
                taskChain?.add("InitHomeCacheData")
                taskChain?.add("InitHttpDns")
                // No branch of this method adds InitLogin.
                taskChain?.addAfter("InitLogin", "InitHomeNetData")
                taskChain?.add("InitPushAdapter")
                taskChain?.add("InitUpgrade")
                taskChain?.add("InitNorreVexPrefetch")
                taskChain?.add("InitOrangeRegister")
                taskChain?.add("InitNavigationJumpH5Config")
                taskChain?.addDeferred("InitSkinTask")
            }
        }
    }

    companion object
}
