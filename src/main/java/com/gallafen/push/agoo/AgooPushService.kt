/*
 * Handles push clicks by sending an AGOO click receipt and two stat logs, and forwards local
 * messages, observers and the notification processor to PushDispatcher. Creating an instance adds
 * PushDispatcher to MessageDispatcher as a listener. The observer methods end early when the
 * observer or the type array is null, and they drop null entries from the array.
 */
package com.gallafen.push.agoo

import app.GlobalContext
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.notification.api.NotifyMessage
import com.gallafen.push.api.INotificationProcessor
import com.gallafen.push.api.IPushMessageObserver
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.taobao.agoo.TaobaoRegister
import push.PushDispatcher

@ServiceRegister(serviceInterface = IPushService::class)
class AgooPushService : IPushService {

    init {
        // This runs for every instance created, so each construction adds PushDispatcher to
        // MessageDispatcher again.
        MessageDispatcher.getInstance().addListener(PushDispatcher)
    }

    override fun onPushClick(pushMessage: NotifyMessage?) {
        // A null message is ignored, so no receipt and no stat logs are sent.
        if (pushMessage == null) return
        // AGOO点击回执
        TaobaoRegister.clickMessage(GlobalContext.getInstance().application, pushMessage.messageId, "")
        // Two stat events follow the receipt: a business click under page default/push keyed
        // message_id with k1 to k4, then a tech event keyed id that carries only the title and
        // content as k1 and k2.
        BizLogBuilder.createClick()
            .setPageCode("default", "push", "")
            .addMapArgs(
                mapOf(
                    "message_id" to pushMessage.messageId,
                    "source" to pushMessage.messageSource,
                    "type" to pushMessage.bizType,
                    "url" to pushMessage.navigationUrl
                )
            )
            .addArg("k1", pushMessage.title)
            .addArg("k2", pushMessage.content)
            .addArg("k3", pushMessage.pushType)
            .addArg("k4", pushMessage.msgType)
            .commit2()
        // 技术点击
        BizLogBuilder.createTech("click_push_message")
            .addMapArgs(
                mapOf(
                    "id" to pushMessage.messageId,
                    "source" to pushMessage.messageSource,
                    "type" to pushMessage.bizType,
                    "url" to pushMessage.navigationUrl
                )
            )
            .addArg("k1", pushMessage.title)
            .addArg("k2", pushMessage.content)
            .commit2()
    }

    override fun pushLocalMessage(agooMessage: AgooMessage?) {
        // Unlike the observer methods, this passes the message on even when it is null.
        PushDispatcher.dispatch(agooMessage)
    }

    override fun registerMsgObserver(observer: IPushMessageObserver?) {
        PushDispatcher.addGlobalObserver(observer ?: return)
    }

    override fun unregisterMsgObserver(observer: IPushMessageObserver?) {
        PushDispatcher.removeGlobalObserver(observer ?: return)
    }

    // Null entries are dropped here, so the dispatcher keys only non-null types.
    override fun registerBizType(bizType: Array<String?>?, observer: IPushMessageObserver?) {
        // If the array or the observer is null, nothing is registered; for example, ["a", null]
        // registers the observer for "a" only.
        PushDispatcher.registerBizObserver(bizType?.filterNotNull()?.toTypedArray() ?: return, observer ?: return)
    }

    override fun registerMsgType(msgType: Array<Int?>?, observer: IPushMessageObserver?) {
        PushDispatcher.registerMsgTypeObserver(msgType?.filterNotNull()?.toTypedArray() ?: return, observer ?: return)
    }

    override fun unregisterBizType(bizType: Array<String?>?, observer: IPushMessageObserver?) {
        PushDispatcher.removeBizObserver(bizType?.filterNotNull()?.toTypedArray() ?: return, observer ?: return)
    }

    /**
     * Despite its name, this overload takes message types and removes the observer from the
     * message-type registrations.
     */
    override fun unregisterBizType(msgType: Array<Int?>?, observer: IPushMessageObserver?) {
        PushDispatcher.removeMsgTypeObserver(msgType?.filterNotNull()?.toTypedArray() ?: return, observer ?: return)
    }

    // 0：线上，1：预发，其他：2
    private fun getEnv(isRelease: Boolean, isPreRelease: Boolean): Int {
        // isRelease is checked first, so passing true for both flags yields 0.
        return if (isRelease) {
            0
        } else if (isPreRelease) {
            1
        } else 2
    }

    override fun setNotificationProcessor(notificationProcessor: INotificationProcessor?) {
        PushDispatcher.setNotificationProcessor(notificationProcessor)
    }
}
