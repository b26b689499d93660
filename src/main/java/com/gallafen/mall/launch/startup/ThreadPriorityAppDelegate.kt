/*
 * Drops the thread that calls bindApp to Android's background priority and does nothing else.
 */
package com.gallafen.mall.launch.startup

import android.app.Application
import android.os.Process
import appdelegate.AppDelegate
import appdelegate.AppDelegateConfig

class ThreadPriorityAppDelegate : AppDelegate {
    override fun bindApp(application: Application?, options: AppDelegateConfig?) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
    }
}
