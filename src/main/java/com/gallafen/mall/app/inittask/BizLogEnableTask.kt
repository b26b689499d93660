package com.gallafen.mall.app.inittask

import com.gallafen.common.stat.BizLogBuilder
import com.norrirel.superlaunch.task.LaunchTask

/**
 * InitBizLogEnable of the launch stage (deferred, after InitBizLog): from here on biz logs are
 * committed, and those built before are sent in their order.
 */
class BizLogEnableTask : LaunchTask("InitBizLogEnable") {
    override fun run() {
        BizLogBuilder.enable()
    }
}
