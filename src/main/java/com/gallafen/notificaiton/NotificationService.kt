/*
 * Implements the notification service. It reports whether system notifications and the app's one
 * channel are enabled, and it queues a reminder dialog when either is off, unless the stored show
 * date is today. It also opens the matching system settings screen and hands messages to a
 * strategy processor. Every channel check uses the channel id that NotifyChannelHelper creates, so
 * checkNotifyIsEnable creates that channel before reading it.
 */
package com.gallafen.notificaiton

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import app.GlobalContext
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.notificaiton.dispatch.NotifyProcessManager
import com.gallafen.notificaiton.dispatch.StrategyType
import com.gallafen.notificaiton.ui.NotifyDialogFragment
import com.gallafen.notification.api.INotificationService
import com.gallafen.notification.api.NotifyMessage
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import executor.ThreadUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 系统通知接口服务实现类
 */
@ServiceRegister(serviceInterface = INotificationService::class)
class NotificationService : INotificationService {

    /**
     * Created on first access; only showNotification uses it, and the same instance is reused
     * afterwards.
     */
    private val notifyProcessManager: NotifyProcessManager by lazy { NotifyProcessManager() }
    override fun checkNotifyIsEnable(
        fragmentActivity: FragmentActivity?, ignoreRemindTime: Boolean, params: Bundle?
    ) {
        // Logs the enabled state and the stored last-shown date before any check, so every call is
        // recorded even when no dialog follows.
        BizLogBuilder.createTech("message_notify_status")
            .addArg("k1", isNotificationEnabled)
            .addArg("k2", GlobalContext.getInstance().storage.get("KEY_TIME_SHOW_NOTIFY", ""))
            .commit2()

        // The channel is created before its importance is read. With a null activity the manager
        // is null, so creation is skipped.
        NotifyChannelHelper.ensureNotifyChannel(fragmentActivity?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
        // Days are compared as yyyy-MM-dd strings in the default time zone, so the reminder can
        // come back once the calendar day changes.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val storedDate = GlobalContext.getInstance().storage.get("KEY_TIME_SHOW_NOTIFY", "")
        if (ignoreRemindTime || today != storedDate) {
            val systemSwitchOpen = systemNotifySwitchEnabled()

            // Either condition is enough: system notifications are switched off, or the app
            // channel's importance is set to none.
            if (!systemSwitchOpen || !isNotifyPushChannelEnable) {
                val newNotifyFragment = NotifyDialogFragment()
                newNotifyFragment.setBundleArguments(params)
                // The dialog is passed to the window queue together with the activity, which may
                // be null, instead of being shown here.
                JymWindowQueue.getLazyInstance().enqueueWindow(newNotifyFragment, fragmentActivity)
            }
        }
    }


    /**
     * True only when system notifications are on and the channel is enabled; when they are off, a
     * second query returns their state, which is false unless it changed between the calls.
     */
    override val isNotificationEnabled: Boolean get() {
        val notificationManagerCompat = NotificationManagerCompat.from(GlobalContext.getInstance().application)
        if (notificationManagerCompat.areNotificationsEnabled()) {
            return isNotifyPushChannelEnable
        }
        return notificationManagerCompat.areNotificationsEnabled()
    }

    override fun systemNotifySwitchEnabled(): Boolean {
        val notificationManagerCompat = NotificationManagerCompat.from(GlobalContext.getInstance().application)
        return notificationManagerCompat.areNotificationsEnabled()
    }

    /**
     * Before Android O there are no channels, so this counts as enabled. From O on, a channel that
     * was not created yet also counts as enabled; only importance NONE disables it.
     */
    override val isNotifyPushChannelEnable: Boolean get() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                GlobalContext.getInstance().application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notifyChannel =
                notificationManager.getNotificationChannel("com.gallafen.gcmall.N1")
            notifyChannel?.let {
                return it.importance > NotificationManager.IMPORTANCE_NONE
            }
            return true
        } else {
            return true
        }
    }

    override fun openNotificationSettingPage(activity: Activity?) {
        var localIntent = Intent()
        // From O on, a blocked channel opens its own channel settings and every other case opens
        // the app notification settings. Older versions use the app_package and app_uid extras
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = GlobalContext.getInstance().application.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            val notifyChannel =
                notificationManager.getNotificationChannel("com.gallafen.gcmall.N1")
            if (notifyChannel != null && notifyChannel.importance == NotificationManager.IMPORTANCE_NONE) {
                localIntent = Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                localIntent.putExtra(
                    "android.provider.extra.APP_PACKAGE",
                    "com.gallafen.gcmall"
                )
                localIntent.putExtra("android.provider.extra.CHANNEL_ID", notifyChannel.id)
            } else {
                localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                localIntent.putExtra(
                    "android.provider.extra.APP_PACKAGE",
                    "com.gallafen.gcmall"
                )
            }
        } else {
            localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            localIntent.putExtra(
                "app_package",
                "com.gallafen.gcmall"
            )
            localIntent.putExtra(
                "app_uid",
                GlobalContext.getInstance().application.applicationInfo.uid
            )
        }
        // NEW_TASK is needed because the intent may be started from the application context when
        // no activity is given.
        localIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val list =
            GlobalContext.getInstance().application.packageManager.queryIntentActivities(localIntent, 0)
        // The intent is launched only if some activity resolves it; otherwise the call does
        // nothing.
        if (list.isNotEmpty()) {
            if (activity != null) {
                // A request code of -1 asks for no result.
                activity.startActivityIfNeeded(localIntent, -1)
            } else {
                GlobalContext.getInstance().application.startActivity(localIntent)
            }
        }
    }


    /**
     * 展示通知
     */
    override fun showNotification(type: Int, message: NotifyMessage) {
        // Converts the numeric type into a StrategyType by its code; an unknown code returns
        // without processing.
        val strategyType = when (type) {
            StrategyType.System.code -> StrategyType.System
            StrategyType.Inner.code -> StrategyType.Inner
            else -> null
        } ?: return

        ThreadUtils.execute {
            notifyProcessManager.process(strategyType , message)
        }
    }

    /**
     * Builds a new handler every time this property is read.
     */
    override val bridgeHandler: BaseBridgeHandler? get() {
        return NotificationBridgeHandler()
    }

}
