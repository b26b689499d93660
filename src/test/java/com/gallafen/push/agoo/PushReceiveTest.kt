package com.gallafen.push.agoo

import host.AppHost
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.GlobalContext
import com.gallafen.arch.storagekv.MMKVStorage
import com.gallafen.gcmall.CustomAgooIntentService
import com.gallafen.mall.app.inittask.LaunchTaskRegistry
import com.norrirel.superlaunch.task.NamedTask
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * U5 push receive: once InitPushAdapter has subscribed the message service, a CHAT message that
 * Agoo hands to the app's receive service travels through the broadcast receiver and the push
 * dispatcher and is posted as a system notification with its title.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PushReceiveTest {

    @Test
    fun pushedChatMessageShowsANotification() {
        val app = AppHost.base()
        GlobalContext.getInstance().storage = MMKVStorage().apply { init() }
        ServiceLocator.init(app, true)
        (LaunchTaskRegistry().createTask("InitPushAdapter") as NamedTask).run()

        val proData = """{"bizType":"CHAT","data":{"msgId":"m-1","msgType":1,"showStyle":0,"navigationUrl":"https://m.example.com/chat"}}"""
        val body = """{"title":"New message","text":"Is the account still for sale?","exts":{"proData":${org.json.JSONObject.quote(proData)}}}"""
        val intent = Intent().putExtra("id", "m-1").putExtra("body", body).putExtra("source", "accs")
        Robolectric.buildIntentService(CustomAgooIntentService::class.java, intent).create().handleIntent()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val deadline = System.currentTimeMillis() + 5000
        while (shadowOf(manager).allNotifications.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("New message", shadowOf(notification).contentTitle.toString())
    }
}
