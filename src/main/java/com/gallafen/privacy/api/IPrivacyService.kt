/*
 * Declares the privacy dialog service: an optional LaunchAdapter handles events, canShowPrivacy
 * decides whether the dialog may show, and two dialog methods take an activity and a check
 * callback.
 */
package com.gallafen.privacy.api

import android.app.Activity

/**
 * @desc: 隐私弹窗服务
 */
interface IPrivacyService {

    /**
     * 设置事件处理器
     */
    fun setLaunchAdapter(adapter: LaunchAdapter?)

    /**
     * 判断是否可以展示隐私弹窗
     */
    fun canShowPrivacy(): Boolean

    fun checkPrivacyDialog(activity: Activity, check: () -> Unit)

    fun showBrowsingPrivacyDialog(activity: Activity, check: () -> Unit)

}
