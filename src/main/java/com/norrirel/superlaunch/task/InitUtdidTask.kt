/*
 * Reads the device utdid at launch and stores it in the app options. When none is returned, any
 * earlier value is left unchanged.
 */
package com.norrirel.superlaunch.task

import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.app
import logging.AppLog

class InitUtdidTask: LaunchTask("InitUtdid") {

    override fun run() {
        val utdid: String? = DeviceUtils.getUtdid()
        if (utdid != null) {
            AppLog.debug("SuperLaunch: utdid  = $utdid")
            Diablobase.app.options.utdid = utdid
        }
    }

    companion object
}
