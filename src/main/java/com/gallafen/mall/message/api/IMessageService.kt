/*
 * Declares what other modules may ask of the message center: its start-up, the global notification
 * registration, adding a message-center section, and adding or removing display interceptors by
 * key.
 */
package com.gallafen.mall.message.api

import com.gallafen.push.api.model.AgooMessage

/**
 * Message-center service, registered by MessageServiceImpl.
 */
interface IMessageService {
    fun init()

    fun registerGlobalNotify()

    fun registerMessageCenterAdapterCreator(creator: MessageItemAdapterCreator): Boolean

    fun registerShowMessageInterceptor(key: String)

    fun registerShowMessageInterceptor(key: String, isReceiveMessage: (String, AgooMessage) -> Boolean)

    fun unregisterShowMessageInterceptor(key: String)
}
