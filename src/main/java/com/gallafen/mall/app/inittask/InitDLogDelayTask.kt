/*
 * Launch task that calls LogBootstrap.init with the env of EnvRegistry's current config. It then
 * logs completion using the same message text as InitDLogTask.
 */
package com.gallafen.mall.app.inittask

import applog.Logger3
import com.norrirel.superlaunch.task.LaunchTask
import app.host.EnvRegistry
import com.r2.diablo.dlog.LogBootstrap

/**
 * 初始化DLog
 */
class InitDLogDelayTask : LaunchTask("InitDLogDelayTask") {
    override fun run() {
        LogBootstrap.init(EnvRegistry.instance.currentConfig().env)
        Logger3.info( "InitDLogTask done")
    }

    companion object
}
