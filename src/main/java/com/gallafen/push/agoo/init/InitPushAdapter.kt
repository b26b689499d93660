package com.gallafen.push.agoo.init

import com.gallafen.mall.message.api.IMessageService
import com.norrirel.superlaunch.task.LaunchTask
import com.r2.diablo.arch.componnent.axis.ServiceLocator

/**
 * InitPushAdapter of the async and scheme-wake stages: the message service subscribes its push
 * observers, so that pushed messages reach the notification display.
 */
class InitPushAdapter : LaunchTask("InitPushAdapter") {
    override fun run() {
        ServiceLocator.getService(IMessageService::class.java)?.init()
    }
}
