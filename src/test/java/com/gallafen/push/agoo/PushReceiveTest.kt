package com.gallafen.push.agoo

import android.app.IntentService
import android.app.NotificationManager
import android.content.Intent
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.taobao.agoo.TaobaoRegister
import host.StartHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push from the app's start: the start's InitAGOO registers the device with the push channel, binds it and
 * sets the device's id as its alias, so pushes can reach it; a CHAT message that Agoo then hands to the receive
 * service the app named travels through the push dispatcher that InitPushAdapter subscribed and is posted as a
 * system notification with its title.
 */
@RunWith(RobolectricTestRunner::class)
class PushReceiveTest {

    @Test
    fun aChatPushedToTheDeviceShowsANotification() {
        val app = RuntimeEnvironment.getApplication()
        StartHost.home()
        StartHost.until("the push registration") { TaobaoRegister.isBound(app) && TaobaoRegister.getAlias(app) == DeviceUtils.getUtdid() }

        val proData = """{"bizType":"CHAT","data":{"msgId":"m-1","msgType":1,"showStyle":0,"navigationUrl":"https://m.shop.example/chat"}}"""
        val body = """{"title":"New message","text":"Is the account still for sale?","exts":{"proData":${JSONObject.quote(proData)}}}"""
        val receiver = Class.forName(TaobaoRegister.getAgooMsgReceiveService()).asSubclass(IntentService::class.java)
        Robolectric.buildIntentService(receiver, Intent().putExtra("id", "m-1").putExtra("body", body).putExtra("source", "accs"))
            .create().handleIntent()

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        StartHost.until("the notification") { notifications.allNotifications.isNotEmpty() }
        assertEquals("New message", shadowOf(notifications.allNotifications.single()).contentTitle.toString())
    }
}
