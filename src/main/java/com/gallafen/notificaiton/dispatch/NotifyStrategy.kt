/*
 * Contract for a delivery route: name its StrategyType and deliver a message.
 */
package com.gallafen.notificaiton.dispatch

import com.gallafen.notification.api.NotifyMessage

public interface NotifyStrategy {

    fun strategyType():StrategyType
    fun dispatch(msg: NotifyMessage)
}
