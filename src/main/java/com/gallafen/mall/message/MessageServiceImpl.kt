/*
 * Implements IMessageService, registered for that interface through ServiceRegister. init
 * subscribes the OPERATE and CHAT biz-type codes to the push service with a PushRegisterCallback.
 * registerGlobalNotify routes the login, logout and browser foreground/background actions to one
 * lazily created MessageNotifyManager. The remaining methods forward adapter creators and display
 * interceptors to their singleton managers. Adapter registration also broadcasts a notification.
 */
package com.gallafen.mall.message

import com.gallafen.mall.message.api.IMessageService
import com.gallafen.mall.message.api.MessageItemAdapterCreator
import com.gallafen.mall.message.badge.MessageNotifyManager
import com.gallafen.mall.message.model.BizType
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.Notification2

@ServiceRegister(serviceInterface = IMessageService::class)
internal class MessageServiceImpl : IMessageService {

    /**
     * Created on first use. The same instance receives all four actions registered below.
     */
    private val messageLoginManager: MessageNotifyManager by lazy {
        MessageNotifyManager()
    }

    override fun init() {
        val pushService = ServiceLocator.get(IPushService::class.java)
        // Does nothing when no push service is registered.
        pushService?.registerBizType(arrayOf(BizType.OPERATE, BizType.CHAT)
                .map(BizType::code).toTypedArray(), PushRegisterCallback())
    }

    override fun registerGlobalNotify() {
        GundamxFramework.getInstance()?.environment?.registerNotification(
                "action_account_login", messageLoginManager)
        GundamxFramework.getInstance()?.environment?.registerNotification(
                "action_account_logout", messageLoginManager)
        GundamxFramework.getInstance()?.environment?.registerNotification(
                "browser_notification_background", messageLoginManager)
        GundamxFramework.getInstance()?.environment?.registerNotification(
                "browser_notification_foreground", messageLoginManager)
    }

    override fun registerMessageCenterAdapterCreator(creator: MessageItemAdapterCreator): Boolean {
        val register = MessageAdapterCreatorManager.instance.addCreator(creator)
        // The notification is sent whatever addCreator returned. The return value reports only
        // whether the creator was added.
        GundamxFramework.getInstance().environment.sendNotification(
                Notification2("registerMessageCenterAdapterCreatorNotify"))
        return register
    }

    override fun registerShowMessageInterceptor(key: String) {
        // Interceptors added here feed MessageInterceptorsManager.isIntercepted, which showMessage
        // checks before showing the top notification.
        MessageInterceptorsManager.instance.addInterceptor(key)
    }

    override fun registerShowMessageInterceptor(key: String, isReceiveMessage: (String, AgooMessage) -> Boolean) {
        // Adds a predicate that takes a String and the message, along with the key.
        MessageInterceptorsManager.instance.addInterceptor(key, isReceiveMessage)
    }

    override fun unregisterShowMessageInterceptor(key: String) {
        // Removes the interceptor registered under the same key.
        MessageInterceptorsManager.instance.removeInterceptor(key)
    }

}
