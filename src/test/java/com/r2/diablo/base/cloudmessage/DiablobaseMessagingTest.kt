/*
 * Builds messaging settings with one ACCS data listener under the service id im_live and a
 * synchronous start. It then initializes DiablobaseMesssaging and checks the push side effects
 * straight away. AppHost.base supplies the application whose package name goes into the settings.
 * Only onData records anything; the other listener callbacks are empty.
 */
package com.r2.diablo.base.cloudmessage

import android.app.Application
import com.taobao.accs.base.AccsDataListener
import com.taobao.accs.base.TaoBaseService
import com.taobao.accs.client.GlobalClientInfo
import com.taobao.agoo.TaobaoRegister
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The cloud messaging component that the manifest registers with Diablobase starts the push
 * channel with the app's settings: the device is registered and bound under the user's alias, and
 * ACCS data for a service id of the settings reaches its listener.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiablobaseMessagingTest {

    @Test
    fun messagingStartsTheChannelWithTheSettings() {
        val app = AppHost.base()
        val received = mutableListOf<String>()
        // Records the service id and the payload text together, so one assertion checks both
        // routing and content.
        val listener = object : AccsDataListener {
            override fun onData(serviceId: String, userId: String?, dataId: String, data: ByteArray, extraInfo: TaoBaseService.ExtraInfo?) {
                received.add("$serviceId:${String(data)}")
            }
            override fun onResponse(serviceId: String, dataId: String, errorCode: Int, response: ByteArray?, extraInfo: TaoBaseService.ExtraInfo?) {}
            override fun onBind(serviceId: String, errorCode: Int, extraInfo: TaoBaseService.ExtraInfo?) {}
            override fun onUnbind(serviceId: String, errorCode: Int, extraInfo: TaoBaseService.ExtraInfo?) {}
            override fun onSendData(serviceId: String, dataId: String, errorCode: Int, extraInfo: TaoBaseService.ExtraInfo?) {}
            override fun onAntiBrush(result: Boolean, extraInfo: TaoBaseService.ExtraInfo?) {}
            override fun onConnected(connectInfo: TaoBaseService.ConnectInfo?) {}
            override fun onDisconnected(connectInfo: TaoBaseService.ConnectInfo?) {}
        }
        val settings = DiablobaseMessagingSettings.Builder()
            .setAgooAppKey("APP_KEY_PLACEHOLDER")
            .setPackageName(app.packageName)
            .setUuid("user-7")
            .setAccsDataListeners(mapOf("im_live" to listener))
            .setSyncInit(true)
            .build()

        // The asserts below run right after initialize, with no looper idle, so they rely on
        // setSyncInit(true).
        DiablobaseMesssaging.getInstance().initialize(settings)

        assertTrue(TaobaoRegister.isBound(app))
        assertEquals("user-7", TaobaoRegister.getAlias(app))
        // deliver returns true, and the payload is handed to the listener registered under the
        // same service id.
        assertTrue(GlobalClientInfo.getInstance(app).deliver("im_live", null, "d-1", "hello".toByteArray()))
        // One entry: the data arrived once, under im_live, as text decoded from the sent bytes.
        assertEquals(listOf("im_live:hello"), received)
    }
}
