/*
 * Holds the user's message notification toggles for a settings screen and reports whether system
 * notifications are on. Each of the three settings properties has no field of its own: every get
 * and set goes straight to the repository under a fixed string key from the companion object.
 */
package com.gallafen.mall.message.viewmodel

import androidx.lifecycle.ViewModel
import com.gallafen.mall.message.repository.MessageBadgeSettings
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.AxisManager

public class MessageSettingViewModel : ViewModel() {
    /**
     * Built on first use of any setting property, then reused for the life of this ViewModel.
     */
    private val repository: MessageBadgeSettings by lazy { MessageBadgeSettings() }

    /**
     * 消息通知
     */
    public var innerNotifyEnable: Boolean
        get() = repository.isBadgeEnabled(SETTING_INNER_NOTIFY)
        set(value) {
            // Nothing is cached here, so the next get reads the value back from the repository.
            repository.setBadgeEnabled(SETTING_INNER_NOTIFY, value)
    }

    /**
     * 震动通知
     */
    public var shockNotifyEnable: Boolean
        get() = repository.isBadgeEnabled(SETTING_SHOCK_NOTIFY)
        set(value) {
            repository.setBadgeEnabled(SETTING_SHOCK_NOTIFY, value)
    }

    /**
     * 声音通知
     */
    public var soundNotifyEnable: Boolean
        get() = repository.isBadgeEnabled(SETTING_SOUND_NOTIFY)
        set(value) {
            repository.setBadgeEnabled(SETTING_SOUND_NOTIFY, value)
    }

    /**
     * 系统通知开启
     */
    public fun systemNotificationPermissionEnable(): Boolean {
        // The service is looked up on each call rather than kept, so the result reflects the state
        // at call time.
        val axis = AxisManager.getAxis(INotificationService::class.java)
        return axis.isNotificationEnabled
    }

    public companion object {
        /**
         * Each getter and its setter use the same key, which keeps reads and writes of one setting
         * paired.
         */
        public const val SETTING_INNER_NOTIFY = "topMsgNotification";
        public const val SETTING_SHOCK_NOTIFY = "setting_shock_notify";
        public const val SETTING_SOUND_NOTIFY = "setting_sound_notify";
    }
}
