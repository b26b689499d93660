/*
 * Each test runs against a local ImSocketServer that start() creates fresh and stop() shuts down.
 * Its port and sign key are written to the global storage before any ChatService is built.
 * Callbacks fire off the test thread, so their results are stored in Answer or in a captured
 * variable, and the test polls with ShopServerHost.idleUntil until they are set before it asserts.
 * Every test begins with signIn, which must succeed before any other call.
 */
package app.chat

import app.GlobalContext
import com.gallafen.mall.imnative.bean.IMMessage
import com.gallafen.mall.imnative.bean.request.Authorise
import com.gallafen.mall.imnative.bean.response.GetHistoryMessageResponse
import com.gallafen.mall.imnative.bean.response.SendMessageResponse
import com.gallafen.mall.imnative.enums.IMMessageContentType
import com.gallafen.mall.imnative.enums.IMUserTypeEnum
import com.gallafen.stub.server.ImSocketServer
import host.ShopServerHost
import im.ChatListener
import im.ResultCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The legacy chat's socket client: ChatService signs in to the IM server its settings name,
 * sends a text and gets the server's id for it, and pages the dialog's history back from newest to
 * the end (next id -1).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChatServiceTest {
    private lateinit var server: ImSocketServer

    @Before
    fun start() {
        // The host is started first and stopped last, so it outlives the IM server for the whole
        // test.
        ShopServerHost.start(mutableListOf())
        server = ImSocketServer.start("sign-key")
        val storage = GlobalContext.getInstance().storage
        // These values are written before any test builds a ChatService, so the service finds this
        // server's port and the matching sign key.
        storage.put("im_server_port", server.port)
        storage.put("im_sign_key", "sign-key")
    }

    @After
    fun stop() {
        server.stop()
        ShopServerHost.stop()
    }

    private class Answer : ResultCallback {
        /**
         * Volatile because callbacks set it on another thread while idleUntil polls it. Null means
         * no answer yet, so a success without a payload stores "none" and a failure stores
         * "failed" plus the code, and either one ends the wait.
         */
        @Volatile var result: Any? = null
        override fun onSuccess(result: Array<Any>?) {
            this.result = result?.get(0) ?: "none"
        }

        override fun onFailure(code: String?) {
            result = "failed $code"
        }
    }

    private fun signIn(): ChatService {
        var signedIn: Any? = null
        val service = ChatService(GlobalContext.getInstance().context, "d-1")
        service.login(Authorise().apply {
            dialogId = "d-1"
            userId = "42"
            userType = IMUserTypeEnum.TYPE_OTHER.value
        }, object : ChatListener {
            override fun onSuccess() { signedIn = true }
            override fun onFailure(code: String?) { signedIn = "failed $code" }
            override fun onReceiveMessage(messages: Array<Any>?) {}
            override fun onReconnecting() {}
        })
        // Waits for either callback. The assert that follows then shows the failure code if
        // sign-in failed.
        ShopServerHost.idleUntil("the sign-in") { signedIn != null }
        assertEquals(true, signedIn)
        return service
    }

    @Test
    fun signsInSendsAndPagesHistory() {
        val service = signIn()

        val sent = Answer()
        service.sendTextMessage(IMMessage().apply {
            msgType = IMMessageContentType.TYPE_TEXT.code
            text = "hello"
        }, sent)
        ShopServerHost.idleUntil("the send") { sent.result != null }
        val id = (sent.result as SendMessageResponse).messageId

        val newest = Answer()
        // Starting from 0L asks for the newest page of up to 6 messages. With one message sent,
        // that page holds exactly that message.
        service.queryHistory(0L, 6, newest)
        ShopServerHost.idleUntil("the history") { newest.result != null }
        val page = newest.result as GetHistoryMessageResponse
        assertEquals(id, page.events.single().id)
        assertTrue(page.events.single().content, page.events.single().content.contains("hello"))
        assertEquals("42", page.events.single().senderId.userId)

        val older = Answer()
        // Paging from the returned nextId moves past the oldest message, so the server answers
        // with the end marker.
        service.queryHistory(page.nextId, 6, older)
        ShopServerHost.idleUntil("the older history") { older.result != null }
        assertEquals(-1L, (older.result as GetHistoryMessageResponse).nextId)
    }

    /** Requests queued before the socket writes the first (the history asked for while the heartbeat goes out) each hear their own answer. */
    @Test
    fun requestsSentBackToBackEachGetTheirOwnAnswer() {
        val service = signIn()
        val history = Answer()
        val sends = List(5) { Answer() }
        // The history request and the five sends all go out without waiting, so each answer must
        // be matched to its own request and not taken in arrival order.
        service.queryHistory(0L, 6, history)
        sends.forEachIndexed { i, sent ->
            service.sendTextMessage(IMMessage().apply { msgType = IMMessageContentType.TYPE_TEXT.code; text = "m$i" }, sent)
        }
        ShopServerHost.idleUntil("the answers") { history.result != null && sends.all { it.result != null } }
        assertTrue(history.result.toString(), history.result is GetHistoryMessageResponse)
        // Five distinct ids show that each send got its own answer and not a copy of another's.
        assertEquals(5, sends.map { (it.result as SendMessageResponse).messageId }.toSet().size)
    }

    /** Long messages make each history answer longer than one read, so a read ends one answer and starts the next: each page still arrives whole. */
    @Test
    fun historyAnswersLongerThanOneReadEachArriveWhole() {
        val service = signIn()
        // Each send is awaited before the next one, so the history holds exactly three messages.
        repeat(3) { i ->
            val sent = Answer()
            service.sendTextMessage(IMMessage().apply { msgType = IMMessageContentType.TYPE_TEXT.code; text = "long $i " + "x".repeat(3000) }, sent)
            ShopServerHost.idleUntil("the send") { sent.result != null }
            assertTrue(sent.result.toString(), sent.result is SendMessageResponse)
        }
        val pages = List(8) { Answer() }
        // All eight identical queries go out at once, and each one must still parse into a full
        // page of the three messages.
        pages.forEach { service.queryHistory(0L, 6, it) }
        ShopServerHost.idleUntil("the pages") { pages.all { it.result != null } }
        pages.forEach {
            assertTrue(it.result.toString(), it.result is GetHistoryMessageResponse)
            assertEquals(3, (it.result as GetHistoryMessageResponse).events.size)
        }
    }
}
