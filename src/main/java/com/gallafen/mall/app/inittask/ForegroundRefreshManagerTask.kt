package com.gallafen.mall.app.inittask

import com.gallafen.mall.refresh.ForegroundRefreshManager
import com.norrirel.superlaunch.task.LaunchTask

/**
 * ForegroundRefreshManagerTask of the launch stage: pages that come back to the foreground
 * refresh by their refresh settings from here on.
 */
class ForegroundRefreshManagerTask : LaunchTask("ForegroundRefreshManagerTask") {
    override fun run() {
        ForegroundRefreshManager.getInstance().init()
    }
}
