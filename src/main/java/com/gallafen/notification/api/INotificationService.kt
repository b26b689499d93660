/*
 * Defines the notification service used by callers for permission checks, opening system settings,
 * showing messages and web bridge access. Its companion constants name the display types and the
 * Bundle keys passed to checkNotifyIsEnable.
 */
package com.gallafen.notification.api

import android.app.Activity
import android.os.Bundle
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

@Keep
interface INotificationService {
    /**
     * 查看通知权限开关是否开启
     */
    fun systemNotifySwitchEnabled(): Boolean

    /**
     * 获取系统通知是否允许推送
     */
    val isNotifyPushChannelEnable: Boolean


    /**
     * Activity defaults to null, so callers may omit it; NotifyDialogFragment passes its own
     * activity, which may also be null.
     */
    fun openNotificationSettingPage(activity: Activity? = null)

    /**
     * 检查是否有通知权限，如果没有，则打开弹框
     */
    fun checkNotifyIsEnable(activity: FragmentActivity?, ignoreRemindTime: Boolean = false, params: Bundle? = null)

    /**
     *
     * @param type    展示的种类
     * @param message 消息bean
     */
    fun showNotification(type: Int, message: NotifyMessage)
    /**
     * 获取给所有页面优化使用的通知bridgeHandler
     */
    val bridgeHandler: BaseBridgeHandler?

    /**
     * app内消息权限是否打开
     */
    val isNotificationEnabled: Boolean

    companion object {
        /**
         * Values for the type argument of showNotification.
         */
        const val SHOW_SYSTEM_NOTIFICATION = 1
        const val SHOW_INNER_NOTIFICATION = 2

        //通过bundle可以设置Dialog，指示的来源
        const val PARAMS_CHECK_NOTIFICATION_SOURCE_SCENE = "source_scene"
        //是否忽略提示的时间间隔
        const val PARAMS_IGNORE_REMIND_TIME = "ignore_remind_time"
    }
}
