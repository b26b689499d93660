/*
 * Launch task that has the shared AppSkinViewModel check its skin configuration when the task
 * runs.
 */
package com.gallafen.mall.launch.task

import com.norrirel.superlaunch.task.NamedTask
import com.gallafen.mall.utils.ViewModelUtils
import com.gallafen.mall.viewmodel.AppSkinViewModel

class InitSkinTask : NamedTask("InitSkinTask") {
    override fun shouldRunImmediately(): Boolean {
        return true
    }

    override fun run() {
        // If getViewModel returns null, the safe call skips the check and the task does nothing.
        ViewModelUtils.getViewModel(AppSkinViewModel::class.java)?.checkSkinConfig(true)
    }

    companion object
}
