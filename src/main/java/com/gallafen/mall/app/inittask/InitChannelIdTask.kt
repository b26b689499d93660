/*
 * Registers ChannelResolver as ChannelUtil's channel provider, then copies the channel ChannelUtil
 * returns, when it is non-null, into the Diablobase app options.
 */
package com.gallafen.mall.app.inittask

import com.norrirel.superlaunch.task.NamedTask
import com.gallafen.mall.utils.ChannelResolver
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.app
import logging.Logger2

/**
 *初始化渠道号
 */
class InitChannelIdTask: NamedTask("InitChannelId") {

    override fun run() {
        ChannelUtil.setChannelProvider { channelId }
        ChannelUtil.getChannel()?.run {

            Logger2.log("channel id = $this")

            Diablobase.app.options.channelId = this
        }
    }

    /**
     * This getter has no backing field, so each provider call asks ChannelResolver afresh.
     */
    private val channelId: String
        private get() = ChannelResolver.getChannelId()

    companion object
}
