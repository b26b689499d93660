package com.gallafen.mall.app.inittask

import host.AppHost
import com.gallafen.mall.browser.jsinterface.OldBridgeHandler
import com.gallafen.common.mtop.DiabloMtopBridgeHandler
import com.norrirel.superlaunch.task.NamedTask
import com.r2.diablo.arch.component.calendar.webview.CalendarBridge
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.DiablobaseWebView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The stage plan's InitBridge routes the web pages' bridge actions to the app's handlers: the
 * legacy actions, the mtop call and the calendar.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InitBridgeTaskTest {

    @Test
    fun initBridgeRoutesWebActionsToTheAppHandlers() {
        val app = AppHost.base()
        ServiceLocator.init(app, false)

        (LaunchTaskRegistry().createTask("InitBridge") as NamedTask).run()

        val web = DiablobaseWebView.getInstance()
        assertTrue(web.getDiabloWVApiHandler("startupIM") is OldBridgeHandler)
        assertTrue(web.getDiabloWVApiHandler("DiabloMtop") is DiabloMtopBridgeHandler)
        assertTrue(web.getDiabloWVApiHandler("addEventToCalendar") is CalendarBridge)
    }
}
