package com.gallafen.mall.app.inittask

import com.gallafen.mall.main.api.IBaseMainService
import com.norrirel.superlaunch.task.LaunchTask

/**
 * InitHomeNetData of the launch stage (after InitLogin): the home service's view model requests
 * the home layout from the server, which the home page shows once it is created.
 */
class HomeNetDataInitTask : LaunchTask("InitHomeNetData") {
    override fun run() {
        IBaseMainService.getService().loadMainData()
    }
}
