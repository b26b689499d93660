/*
 * Creates the app's notification channels and installs the global SSID provider used through
 * SsidProviderHolder.
 */
package com.gallafen.mall.app.inittask

import app.GlobalContext
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.commonlibrary.cookie.SsidsUtil
import com.gallafen.commonlibrary.utils.NotificationUtils
import nav.SsidProvider
import nav.SsidProviderHolder

/**
 * 通知渠道初始化 Task
 */
class NotificationChannelInitTask : LaunchTask("InitNotificationChannel") {

    override fun run() {
        NotificationUtils.initChannel(GlobalContext.getInstance().application)

        // The provider object calls SsidsUtil.getSsids on every getSsid call, so callers get the
        // current value rather than one captured here.
        SsidProviderHolder.provider = object : SsidProvider {
            override fun getSsid(): String? = SsidsUtil.getSsids()
        }
    }
}
