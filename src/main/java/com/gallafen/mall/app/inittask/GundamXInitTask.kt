/*
 * Starts the GundamX navigation framework with MainHostActivity as its host activity and the
 * application from GlobalContext, then runs NavigationHelper's setup; the two calls are made in
 * that order within one task.
 */
package com.gallafen.mall.app.inittask

import app.GlobalContext
import app.startup.GundamXInitializer
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.commonadapter.NavigationHelper

/**
 * GundamX 导航框架初始化 Task（立即执行）
 *
 * - [GundamXInitializer.init]：以 [MainHostActivity] 为宿主初始化。
 * - [NavigationHelper.init]：主进程侧导航相关初始化。
 */
class GundamXInitTask : LaunchTask("InitGundamX") {

    init {
        // Set in the constructor so the flag is already on the task before the launch scheduler
        // reads it.
        shouldRunImmediately(true)
    }

    override fun run() {
        GundamXInitializer.init(
            GlobalContext.getInstance().application,
            MainHostActivity::class.java,
            false
        )
        NavigationHelper.init()
    }
}
