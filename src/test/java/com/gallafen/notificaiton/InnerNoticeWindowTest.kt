package com.gallafen.notificaiton

import android.app.Application
import com.gallafen.notification.api.INotificationService
import com.gallafen.notification.api.NotifyMessage
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.AppHost
import host.ShopServerHost
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * M15: an in-app message (type 2, as the push handling sends it in the foreground) shows as the
 * floating notice window over the page shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InnerNoticeWindowTest {

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun anInAppMessageShowsTheNoticeWindowOverThePage() {
        ShopServerHost.start(mutableListOf())
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()

        ServiceLocator.getService(INotificationService::class.java)
            .showNotification(2, NotifyMessage(messageId = "m1", title = "订单已发货", content = "卖家已发货", notifyId = "n1"))

        ShopServerHost.idleUntil("the notice window") { AppHost.findByText(host.window.decorView, "订单已发货") != null }
    }
}
