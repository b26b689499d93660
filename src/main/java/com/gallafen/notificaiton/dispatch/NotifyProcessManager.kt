package com.gallafen.notificaiton.dispatch

import com.gallafen.notification.api.NotifyMessage

/**
 * Hands each message to the strategy of its type: the system notification bar or the in-app
 * notice window. Each strategy is made once, on first use.
 */
class NotifyProcessManager {

    private val strategies = HashMap<StrategyType, NotifyStrategy>()

    private fun strategy(type: StrategyType): NotifyStrategy = synchronized(strategies) {
        strategies.getOrPut(type) {
            when (type) {
                StrategyType.System -> SystemNotifyStrategy()
                StrategyType.Inner -> InnerNotifyStrategy()
            }
        }
    }

    fun process(type: StrategyType, message: NotifyMessage) {
        strategy(type).dispatch(message)
    }
}
