package com.gallafen.mall.im

import com.gallafen.mall.im.manager.IMInitHelper
import com.norrirel.superlaunch.task.NamedTask

/**
 * Launch task "InitIM" (stage_main_boot_finish and stage_main_schema_wake): starts the IM SDK; its
 * login follows the account notifications that IMInitHelper registers.
 */
class InitIM : NamedTask("InitIM") {

    override fun run() {
        IMInitHelper.initAndStart()
    }
}
