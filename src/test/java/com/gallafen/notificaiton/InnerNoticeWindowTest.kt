package com.gallafen.notificaiton

import com.gallafen.notification.api.INotificationService
import com.gallafen.notification.api.NotifyMessage
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.StartHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the app's start: an in-app message (type 2, as the push handling sends it in the foreground) shows as the
 * floating notice window over the home.
 */
@RunWith(RobolectricTestRunner::class)
class InnerNoticeWindowTest {

    @Test
    fun anInAppMessageShowsTheNoticeWindowOverTheHome() {
        StartHost.home()
        StartHost.click("以后再说")
        ServiceLocator.getService(INotificationService::class.java)
            .showNotification(2, NotifyMessage(messageId = "m1", title = "订单已发货", content = "卖家已发货", notifyId = "n1"))
        StartHost.until("the notice window") { StartHost.find("订单已发货") != null }
    }
}
