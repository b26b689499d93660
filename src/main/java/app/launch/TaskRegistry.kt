/*
 * Builds a lookup of launch tasks keyed by fixed string names, for a task factory whose type
 * arguments pair String ids with Void results. Subclasses supply the factory method itself.
 * registerTasks fills the map with sixteen new task instances, and getTasks hands that map out.
 * registerTasks must run first, otherwise getTasks returns an empty map.
 */
package app.launch

import com.norrirel.superlaunch.core.task.Task
import com.norrirel.superlaunch.core.task.TaskFactory
import com.norrirel.superlaunch.task.InitAPM
import com.norrirel.superlaunch.task.InitChannelIdTask
import com.norrirel.superlaunch.task.InitCookieManagerTask
import com.norrirel.superlaunch.task.InitDiablobaseMonitorTask
import com.norrirel.superlaunch.task.InitMotuCrash
import com.norrirel.superlaunch.task.InitNetworkStrategyTask
import com.norrirel.superlaunch.task.InitNetworkTask
import com.norrirel.superlaunch.task.InitOrangeConfigTask
import com.norrirel.superlaunch.task.InitPhenixTask
import com.norrirel.superlaunch.task.InitRPTask
import com.norrirel.superlaunch.task.InitSecurityGuardTask
import com.norrirel.superlaunch.task.InitSuperLaunchMonitorTask
import com.norrirel.superlaunch.task.InitUtAPlusTask
import com.norrirel.superlaunch.task.InitUtdidTask
import com.norrirel.superlaunch.task.InitWindVane
import com.norrirel.superlaunch.task.InitXStateTask

abstract class TaskRegistry : TaskFactory<String, Void?> {
    /**
     * Initial capacity 100 leaves room for the sixteen entries without rehashing.
     */
    private val tasks = HashMap<String, Task<String?, Void?>>(100)

    /**
     * Calling this again replaces every entry with a fresh instance under the same key, since
     * HashMap.put overwrites.
     */
    fun registerTasks() {
        tasks.put("InitApm", InitAPM())
        tasks.put("InitChannelId", InitChannelIdTask())
        tasks.put("InitCookieManager", InitCookieManagerTask())
        tasks.put("InitMotuCrash", InitMotuCrash())
        tasks.put("InitNetwork", InitNetworkTask())
        tasks.put("InitNetworkStrategy", InitNetworkStrategyTask())
        tasks.put("InitOrangeConfig", InitOrangeConfigTask())
        tasks.put("InitPhenix", InitPhenixTask())
        tasks.put("InitRP", InitRPTask())
        tasks.put("InitSecurityGuard", InitSecurityGuardTask())
        tasks.put("InitUtAPlus", InitUtAPlusTask())
        tasks.put("InitUtdid", InitUtdidTask())
        tasks.put("InitXState", InitXStateTask())
        tasks.put("InitWindVane", InitWindVane())
        tasks.put("InitSuperLaunchMonitor", InitSuperLaunchMonitorTask())
        tasks.put("InitDiablobaseMonitor", InitDiablobaseMonitorTask())
    }

    /**
     * Returns the live map, not a copy, so callers that add or remove entries change what this
     * registry holds.
     */
    fun getTasks(): HashMap<String, Task<String?, Void?>> {
        return tasks
    }
}
