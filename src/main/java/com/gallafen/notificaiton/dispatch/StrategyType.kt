package com.gallafen.notificaiton.dispatch

import com.gallafen.notification.api.INotificationService

/**
 * How a notification is shown; code is the type that INotificationService.showNotification takes.
 */
enum class StrategyType(val code: Int) {
    System(INotificationService.SHOW_SYSTEM_NOTIFICATION),
    Inner(INotificationService.SHOW_INNER_NOTIFICATION)
}
