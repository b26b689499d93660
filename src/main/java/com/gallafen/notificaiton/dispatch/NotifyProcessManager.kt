package com.gallafen.notificaiton.dispatch

import com.gallafen.notification.api.NotifyMessage
import executor.ThreadUtils

/**
 * Hands each message to the strategy of its type: the system notification bar or the in-app
 * notice window. Each strategy is made once, on first use. The notice window is made of views,
 * so its messages are handed on to the main thread.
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
        if (type == StrategyType.Inner) {
            ThreadUtils.runOnUiThread { strategy(type).dispatch(message) }
        } else {
            strategy(type).dispatch(message)
        }
    }
}
