/*
 * Launch task whose single step is BizLogHelper.init(), which starts bizLog collection.
 */
package com.gallafen.mall.app.inittask

import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.mall.app.stat.BizLogHelper

/**
 * 初始化bizLog 日志收集任务
 */
class InitBizLogTask : LaunchTask("InitBizLog") {
    override fun run() {
        BizLogHelper.init()
    }

    companion object
}
