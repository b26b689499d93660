package com.gallafen.mall.app.inittask

import com.gallafen.mall.main.api.IBaseMainService
import com.norrirel.superlaunch.task.LaunchTask

/**
 * InitHomeCacheData of the launch stage: the home service's view model reads the cached (or the
 * bundled default) home layout, so the home page has content before the network answers.
 */
class HomeCacheDataInitTask : LaunchTask("InitHomeCacheData") {
    override fun run() {
        IBaseMainService.getService().loadCacheData()
    }
}
