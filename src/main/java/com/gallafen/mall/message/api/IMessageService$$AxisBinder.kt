/*
 * Lets the Axis framework create the message service: it names the implementation by its full
 * class name and builds a new MessageServiceImpl on each buildAxisPoint call, whatever class is
 * passed in.
 */
package com.gallafen.mall.message.api

import com.gallafen.mall.message.MessageServiceImpl
import com.r2.diablo.arch.componnent.axis.AxisProvider

/**
 * Axis provider that binds IMessageService to MessageServiceImpl (its @ServiceRegister).
 */
class `IMessageService$$AxisBinder` : AxisProvider<IMessageService> {
    override fun getAxisPointName(): String {
        return "com.gallafen.mall.message.MessageServiceImpl"
    }

    override fun buildAxisPoint(clazz: Class<IMessageService>): IMessageService {
        return MessageServiceImpl()
    }
}
