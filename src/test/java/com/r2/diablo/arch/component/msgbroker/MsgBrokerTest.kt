/*
 * Registers QuoteController for two messages through its annotation and lists it in a local module
 * manifest given to MsgBrokerFacade.init. The test checks a synchronous reply, a result that is
 * not yet delivered when sendMessageForResult returns and is then awaited, and a null reply for a
 * message no controller registers. The framework is started inside the test and stopped after it.
 */
package com.r2.diablo.arch.component.msgbroker

import android.app.Application
import android.os.Bundle
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RegisterMessages("price.quote", "price.clear")
class QuoteController : BaseController() {
    override fun handleMessage(message: String, data: Bundle?, resultListener: IResultListener?) {
        resultListener?.onResult(Bundle().apply { putString("handled", message) })
    }

    /**
     * The price is count times 5, so a count of 3 gives 15. With no data the count is 0, as it is
     * when the key is missing, since getInt then returns 0.
     */
    override fun handleMessageSync(message: String, data: Bundle?): Bundle =
        Bundle().apply { putInt("price", (data?.getInt("count") ?: 0) * 5) }
}

class QuoteManifest : ModuleManifestLocal() {
    /**
     * Names the controller by its class name, not by an instance.
     */
    override fun getControllerIDs(): Array<String> = arrayOf(QuoteController::class.java.name)
}

/** A message reaches the controller that its module's manifest registers for it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MsgBrokerTest {

    @After
    fun tearDown() = AppHost.stopFramework()

    @Test
    fun messagesReachTheRegisteredControllerSyncOrLater() {
        AppHost.startFramework()
        MsgBrokerFacade.INSTANCE.init(arrayOf(QuoteManifest()))

        val quote = MsgBrokerFacade.INSTANCE.sendMessageSync("price.quote", Bundle().apply { putInt("count", 3) })
        assertEquals(15, quote!!.getInt("price"))

        var handled: String? = null
        MsgBrokerFacade.INSTANCE.sendMessageForResult("price.clear", null, object : IResultListener() {
            override fun onResult(result: Bundle?) {
                handled = result?.getString("handled")
            }
        })
        // Nothing has been delivered when the call returns. The result comes later, and waitFor
        // blocks until it does.
        assertNull(handled)
        AppHost.waitFor { handled != null }
        assertEquals("price.clear", handled)

        // Null because no manifest registers this message.
        assertNull(MsgBrokerFacade.INSTANCE.sendMessageSync("nobody.listens"))
    }
}
