/*
 * Launch task that calls LogBootstrap.initTLog with a default InitConfig and logs completion. The
 * separate LogBootstrap.init step is done by InitDLogDelayTask.
 */
package com.gallafen.mall.app.inittask

import applog.Logger3
import com.norrirel.superlaunch.task.LaunchTask
import com.r2.diablo.dlog.InitConfig
import com.r2.diablo.dlog.LogBootstrap

/**
 * 初始化DLog
 */
class InitDLogTask : LaunchTask("InitDLogTask") {
    override fun run() {
        LogBootstrap.initTLog(InitConfig())
        Logger3.info("InitDLogTask done")
    }

    companion object
}
