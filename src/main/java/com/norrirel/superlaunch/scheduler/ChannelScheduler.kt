/*
 * Main entry for the channel process: it supplies no async thread config, a one-thread sync
 * config, and runs the channel app-create stage through the inherited sync path.
 */
package com.norrirel.superlaunch.scheduler

import app.launch.tasks.Configuration2
import com.norrirel.superlaunch.core.ThreadConfig
import executor.DAGExecutors

class ChannelScheduler(private val configuration: Configuration2): StageScheduler(configuration) {
    /**
     * Returns null, so this scheduler has no async thread config.
     */
    override fun createAsyncThreadConfig(): ThreadConfig<String?, Void?>? {
        return null
    }

    override fun createSyncThreadConfig(): ThreadConfig<String?, Void?> {
        return ThreadConfig(DAGExecutors.create("channel_sync_thread",
                1, 1, 5))
    }

    fun onChannelAppCreated() {
        scheduleStageSync("stage_channel_app_create", null)
    }
}
