/*
 * Declares the push service contract: observers subscribe by business type, by message type or to
 * all messages, and unsubscribe the same ways. Callers can also inject a local message, report a
 * notification click and set a processor that restyles notifications. @Keep stops code shrinking
 * from stripping or renaming the interface.
 */
package com.gallafen.push.api

import androidx.annotation.Keep

import com.gallafen.notification.api.NotifyMessage
import com.gallafen.push.api.model.AgooMessage

@Keep
interface IPushService {

    fun registerBizType(bizType: Array<String?>?, observer: IPushMessageObserver?)
    fun registerMsgType(msgType: Array<Int?>?, observer: IPushMessageObserver?)

    fun unregisterBizType(bizType: Array<String?>?, observer: IPushMessageObserver?)
    fun unregisterBizType(msgType: Array<Int?>?, observer: IPushMessageObserver?)

    /**
     * 全量注册
     */
    fun registerMsgObserver(observer: IPushMessageObserver?)

    /**
     * 全量反注册
     */
    fun unregisterMsgObserver(observer: IPushMessageObserver?)

    fun pushLocalMessage(agooMessage: AgooMessage?)

    fun onPushClick(pushMessage: NotifyMessage?)

    /**
     * 设置业务方重写通知的样式
     * @param notificationProcessor
     */
    fun setNotificationProcessor(notificationProcessor: INotificationProcessor?)
}
