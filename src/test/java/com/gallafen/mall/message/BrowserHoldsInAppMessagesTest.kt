package com.gallafen.mall.message

import android.app.ActivityManager
import android.app.Application
import android.os.Looper
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.gallafen.push.api.model.PushData
import com.gallafen.push.api.model.PushMsg
import com.gallafen.push.api.model.PushMsgExts
import com.gallafen.push.api.model.PushProData
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.oneprivacy.PrivacyAppState
import com.r2.diablo.oneprivacy.mode.AppScene
import host.AppHost
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * A web page in front holds in-app messages back (the browser page tells the message service,
 * which InitGlobalNotify set to listen, that it is in front); once the user leaves the page, the
 * next message shows as the in-app notice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrowserHoldsInAppMessagesTest {

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun aWebPageInFrontHoldsInAppMessagesBack() {
        ShopServerHost.start(mutableListOf())
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitGlobalNotify")
        AppHost.runTask("InitPushAdapter")
        // the user agreed to the privacy terms, as the first launch's consent dialog records it
        PrivacyAppState.agreePrivacy(AppScene.PRIVACY_LAUNCHER_FIRST)
        val (activity, _) = AppHost.openBrowserPage("https://m.shop.example/help")
        // the app is in front: its activity tops the task
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setTasks(
            listOf(ActivityManager.RunningTaskInfo().apply { topActivity = activity.componentName }))
        fun push(title: String) = ServiceLocator.getService(IPushService::class.java).pushLocalMessage(AgooMessage(
            null, title, null, "agoo", null, null, null, activity.packageName,
            PushMsg(title, "new message", PushMsgExts(PushProData("OPERATE", PushData(title, 1, 1, "", true, "", "", ""))), "agoo")))

        push("held back")
        // the main thread shows pushed messages 200 ms after they arrive (later ones in that time replace them)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        activity.onBackPressed()
        push("shown")
        val seen = mutableSetOf<String>() // what the screen showed meanwhile
        ShopServerHost.idleUntil("the in-app notice") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            seen.addAll(AppHost.shownTexts(activity.window.decorView))
            assertFalse("held back" in seen)
            "shown" in seen
        }
    }
}
