/*
 * Declares which named startup tasks each launch stage runs, by adding task names and ordering
 * edges to the chain passed into onStage. Stages are matched by exact string; any other stage, a
 * null stage or a null chain adds nothing.
 */
package app.launch.tasks

import com.norrirel.superlaunch.core.SharePlatform
import com.norrirel.superlaunch.core.TaskChain

/**
 * 配置启动任务栈
 */
abstract class LaunchStageTasks : SharePlatform<String> {

    override fun onStage(stage: String?, chain: TaskChain<String>?) {
        if (stage == "stage_main_app_on_create") {
            chain?.add("InitNetwork")
            chain?.add("InitPhenix")
            chain?.add("InitMotuCrash")
            chain?.add("InitOrangeConfig")
            chain?.add("InitDiablobaseMonitor")
            chain?.add("InitSuperLaunchMonitor")
        } else if (stage == "stage_main_app_launch") {
            chain?.add("InitUtdid")
            chain?.add("InitChannelId")
            chain?.add("InitSecurityGuard")
            chain?.add("InitNetworkStrategy")
            chain?.add("InitCookieManager")
            chain?.addDependency(from = "InitUtdid", to = "InitXState")
            chain?.add("InitUtAPlus")
            // InitUtAPlus gets two incoming edges, from InitChannelId and InitUtdid, besides its
            // own edge to InitApm.
            chain?.addDependency(from = "InitChannelId", to = "InitUtAPlus")
            chain?.addDependency(from = "InitUtdid", to = "InitUtAPlus")
            chain?.addDependency(from = "InitUtAPlus", "InitApm")
        } else if (stage == "stage_main_boot_finish") {
            // The boot-finish and schema-wake stages add the same two tasks.
            chain?.add("InitWindVane")
            chain?.add("InitRP")
        } else if (stage == "stage_main_schema_wake") {
            chain?.add("InitWindVane")
            chain?.add("InitRP")
        } else if (stage == "stage_channel_app_create") {
            chain?.add("InitSecurityGuard")
        }

    }

}
