/*
 * Web bridge handler that lets pages run three synchronous calls: read the combined notification
 * state, open the system notification settings, and start the reminder check. Each call looks up
 * INotificationService through ServiceLocator and answers with a string, "true", "false" or the
 * enabled flag as text. Method names it does not handle get null.
 */
package com.gallafen.notificaiton

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.activity.ActivityChecker
import com.alibaba.fastjson.JSONObject
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import executor.ThreadUtils

class NotificationBridgeHandler :
    BaseBridgeHandler(Builder().setHandleName("NotificationBridgeHandler").addMethod("isNotificationEnabled")
        .addMethod("openNotificationSettings").addMethod(METHOD_CHECK_NOTIFY_IS_ENABLE)
        .setInnerObserver(true)) {

    companion object {
        private const val METHOD_CHECK_NOTIFY_IS_ENABLE = "checkNotifyIsEnable"
    }

    override fun handleSync(source: IWVBridgeSource, method: String?, args: JSONObject?): String? {
        when (method) {
            "isNotificationEnabled" -> {
                return ServiceLocator.getService(INotificationService::class.java).isNotificationEnabled.toString()
            }

            "openNotificationSettings" -> {
                // The settings page is opened through ThreadUtils.execute and "true" is returned
                // at once, so the result only means the request was handed off, not that a screen
                // opened.
                ThreadUtils.execute {
                    ServiceLocator.getService(INotificationService::class.java).openNotificationSettingPage()
                }
                return "true"
            }

            METHOD_CHECK_NOTIFY_IS_ENABLE -> {
                val sceneName = args?.getString("source_scene")
                // A missing or null ignore_remind_time defaults to false, which keeps the
                // service's once-per-calendar-day limit in force.
                val ignoreRemindTime = args?.getBoolean("ignore_remind_time") ?: false
                val currentActivity = GundamxFramework.getInstance().environment.currentActivity
                // The check runs only on a live FragmentActivity, because the service queues a
                // dialog fragment against it; otherwise the page gets "false" and nothing is
                // queued.
                if (currentActivity is FragmentActivity && ActivityChecker.isAlive(currentActivity)) {
                    val bundle = Bundle()
                    // source_scene is copied into the bundle only when present, and that bundle
                    // becomes the dialog's arguments.
                    sceneName?.let {
                        bundle.putString("source_scene", it)
                    }
                    ServiceLocator.getService(INotificationService::class.java)
                        .checkNotifyIsEnable(currentActivity, ignoreRemindTime, bundle)
                    return "true"
                } else {
                    return "false"
                }
            }
        }
        return null
    }
}
