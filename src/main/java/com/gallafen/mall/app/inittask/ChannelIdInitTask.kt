/*
 * Registers a channel-id adapter with ChannelUtil that reads from AdClickIdProvider, then copies
 * the channel id ChannelUtil resolves into the Diablobase app options so later readers of
 * options.channelId see it.
 */
package com.gallafen.mall.app.inittask

import AppLog.Logger3
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.mall.utils.AdClickIdProvider
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.app

/**
 * 渠道 ID 初始化 Task
 */
class ChannelIdInitTask : LaunchTask("InitChannelId") {

    companion object {
        private fun getChannelId(): String {
            return AdClickIdProvider.getChannelId()
        }
    }

    override fun run() {
        // The adapter is a lambda, so AdClickIdProvider.getChannelId runs each time ChannelUtil
        // invokes it rather than once here; it must be registered before getChannelId2 is read
        // below.
        ChannelUtil.setChannelAdapter {
            getChannelId()
        }

        val channelId = ChannelUtil.getChannelId2()
        // A null result leaves options.channelId at whatever value it already had.
        if (channelId != null) {
            Logger3.debug("channel id = $channelId")
            Diablobase.app.options.channelId = channelId
        }
    }
}
