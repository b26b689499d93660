/*
 * Sends two local messages through `IPushService` and records every observer call as
 * `name:bizType/msgType` in one list. The `message` helper builds an `AgooMessage` whose
 * `PushProData` holds the business type and whose `PushData` holds the message type. Three
 * observers listen: one to all messages, one to the "im" business type and one to message type 7.
 */
package push

import android.app.Application
import app.GlobalContext
import com.gallafen.push.api.IPushMessageObserver
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.gallafen.push.api.model.PushData
import com.gallafen.push.api.model.PushMsg
import com.gallafen.push.api.model.PushMsgExts
import com.gallafen.push.api.model.PushProData
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A push message reaches, through the app's push service, the observers of every message,
 * of its business type and of its message type, and no other.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushDispatcherTest {

    @Before
    fun start() = ShopServerHost.start(mutableListOf())

    @After
    fun stop() = ShopServerHost.stop()

    /**
     * `bizType` goes into `PushProData` and `msgType` is `PushData`'s second argument. The message
     * id "m-bizType-msgType" differs between the two messages sent.
     */
    private fun message(bizType: String, msgType: Int) = AgooMessage(
        null, "m-$bizType-$msgType", null, "agoo", null, null, null, GlobalContext.getInstance().application.packageName,
        PushMsg("title", "text", PushMsgExts(PushProData(bizType, PushData("m1", msgType, 0, "", true, "", "", ""))), "agoo")
    )

    @Test
    fun messagesGoToTheirObservers() {
        val seen = mutableListOf<String>()
        fun observer(name: String) = object : IPushMessageObserver {
            override fun onMessage(bizType: String?, msgType: Int?, msg: AgooMessage?) {
                seen.add("$name:$bizType/$msgType")
            }
        }
        val push = ServiceLocator.getService(IPushService::class.java)
        push.registerMsgObserver(observer("all"))
        push.registerBizType(arrayOf("im"), observer("im"))
        push.registerMsgType(arrayOf(7), observer("type7"))

        push.pushLocalMessage(message("im", 3))
        push.pushLocalMessage(message("order", 7))

        // The list also fixes the order of calls: each message reaches the all-messages observer
        // first. The "im"/3 message reaches no type-7 observer, and the "order"/7 message reaches
        // no "im" observer.
        assertEquals(listOf("all:im/3", "im:im/3", "all:order/7", "type7:order/7"), seen)
    }
}
