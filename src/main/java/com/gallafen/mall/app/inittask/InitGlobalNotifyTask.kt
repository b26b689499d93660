package com.gallafen.mall.app.inittask

import com.gallafen.mall.message.api.IMessageService
import com.norrirel.superlaunch.task.LaunchTask
import com.r2.diablo.arch.componnent.axis.ServiceLocator

/**
 * InitGlobalNotify of the application's on-create stage: the message service starts listening to
 * the login, logout and browser foreground/background notifications.
 */
class InitGlobalNotifyTask : LaunchTask("InitGlobalNotify") {
    override fun run() {
        ServiceLocator.getService(IMessageService::class.java)?.registerGlobalNotify()
    }
}
