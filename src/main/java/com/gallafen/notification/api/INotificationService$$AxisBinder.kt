/*
 * Provides INotificationService through the Axis provider by building a NotificationService and
 * naming that implementation's class.
 */
package com.gallafen.notification.api

import com.gallafen.notificaiton.NotificationService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `INotificationService$$AxisBinder`: AxisProvider<INotificationService> {
    /**
     * The clazz argument is ignored, and every call returns a new instance.
     */
    override fun buildAxisPoint(clazz: Class<INotificationService>?): INotificationService {
        return NotificationService()
    }

    override fun getAxisPointName(): String {
        return "com.gallafen.notificaiton.NotificationService"
    }
}
