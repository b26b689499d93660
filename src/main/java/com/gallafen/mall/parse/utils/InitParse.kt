/*
 * Calls CloudGameApi.parse whenever the app is in the foreground: once at launch if it already is,
 * then on each later foreground event. Before that, it registers a SharePasswordExpand with the
 * share service.
 */
package com.gallafen.mall.parse.utils

import cloudgame.CloudGameApi
import com.gallafen.mall.parse.SharePasswordExpand
import com.gallafen.share.api.IShareService
import com.norrirel.superlaunch.task.LaunchTask
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager

class InitParse : LaunchTask("InitParse"), ActivityStatusManager.AppStatusListener {

    companion object {
        const val TAG = "InitParse"
    }

    override fun run() {
        // If no IShareService is registered, this step is skipped without error.
        ServiceLocator.getService(IShareService::class.java)?.setShareExpand(SharePasswordExpand())
        if (ActivityStatusManager.getInstance().isAppForeground) {
            CloudGameApi.parse()
        }
        // The listener is added only after the immediate check, so the current state is handled
        // above and later changes by onAppIntoForeground.
        ActivityStatusManager.getInstance().addAppStatusListener(this)
    }

    override fun onAppIntoForeground() {
        CloudGameApi.parse()
    }

    override fun onAppIntoBackground() {
    }
}
