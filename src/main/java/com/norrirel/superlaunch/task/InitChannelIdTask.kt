/*
 * Reads the channel id and, only when one is found, logs it and stores it in the app options,
 * where the network, config and web view setup read it.
 */
package com.norrirel.superlaunch.task

import log.Logger3
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.app

class InitChannelIdTask : LaunchTask("InitChannelId") {

    override fun run() {
        val channelId = ChannelUtil.getChannelId2()
        if (channelId != null) {
            Logger3.info("channel id = $channelId")
            Diablobase.app.options.channelId = channelId
        }
    }
}
