/*
 * Walks the legacy chat store through one chained scenario, where each step builds on the rows
 * left by the one before. The `text` helper builds an unsent message, which is inserted twice,
 * re-keyed, read back and paged. Push rows are then saved straight through `getDb()` and cleared
 * by order and type.
 */
package push

import account.AccountHelper
import app.GlobalContext
import com.gallafen.commonlibrary.utils.AESEncryptor
import com.gallafen.mall.imnative.bean.IMMessage
import com.gallafen.mall.imnative.enums.IMMessageContentType
import com.gallafen.mall.imnative.enums.IMMessageStatusEnum
import com.gallafen.mall.push.bean.MessageDto
import com.gallafen.mall.push.enums.PushMessageTypeEnum
import com.gallafen.mall.push.util.ImMessageDao
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The legacy chat's message store (push.db) as the chat uses it. A sent text is stored
 * encrypted under the signed-in account and once only, re-keyed to the server's id when the send
 * succeeds, read back decrypted and paged newest first; clearing an order's notifications deletes
 * the stored push messages of that order and type only. Runs isolated: the store is process-wide.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImMessageStoreTest {

    @Before
    fun start() = AppHost.startFramework()

    @After
    fun stop() = AppHost.stopFramework()

    /**
     * Builds a text message as it looks before sending: status `STATUS_SEND_START`, the signed-in
     * uid, and the text already encrypted with `AESEncryptor`. `localId` stands as the message id
     * until a successful send replaces it.
     */
    private fun text(dialog: String, localId: Long, text: String, time: Long): IMMessage {
        val context = GlobalContext.getInstance().context
        return IMMessage().apply {
            dialogId = dialog
            uid = AccountHelper.getUid(context)
            messageId = localId
            msgType = IMMessageContentType.TYPE_TEXT.code
            msgTime = time
            status = IMMessageStatusEnum.STATUS_SEND_START.code
            this.text = AESEncryptor.encrypt(context, text)
        }
    }

    @Test
    fun storesRekeysPagesAndClears() {
        val sent = text("d-1", 1001L, "hello", 1000L)
        ImMessageDao.insertImMsg(sent)
        // The same message is inserted twice, and the count of 1 shows that the second insert adds
        // no row.
        ImMessageDao.insertImMsg(sent)
        assertEquals(1, ImMessageDao.getHistoryImMessageCount("d-1"))

        // Marking the send successful with server id 7 moves the row from id 1001 to id 7. The
        // lookup then returns the text decrypted and the status `STATUS_SEND_SUCCESS`.
        ImMessageDao.updateImMsgStatusSuccess(sent, 7L)
        assertNull(ImMessageDao.getImMessageById("d-1", 1001L))
        val stored = ImMessageDao.getImMessageById("d-1", 7L)!!
        assertEquals("hello", stored.text)
        assertEquals(IMMessageStatusEnum.STATUS_SEND_SUCCESS.code, stored.status)

        // A time 60 s ahead of now makes this message newer than "hello" at 1000. With a page size
        // of 1, newest-first paging gives "newer" at offset 0, "hello" at 1 and nothing at 2. The
        // "d-2" message never appears in "d-1" pages.
        ImMessageDao.insertImMsg(text("d-1", 8L, "newer", System.currentTimeMillis() + 60_000))
        ImMessageDao.insertImMsg(text("d-2", 9L, "other dialog", 2000L))
        val pages = listOf(0, 1, 2).map { offset ->
            ImMessageDao.getHistoryImMessagesWithOffset("d-1", 1, offset)
                .map { ImMessageDao.dbModelToImMessage(it, true).text }
        }
        assertEquals(listOf(listOf("newer"), listOf("hello"), emptyList<String>()), pages)

        val seller = PushMessageTypeEnum.SELLER.code
        // Each push row carries its order number only inside the `extData` JSON, so this is where
        // the clear by order number has to find it.
        fun push(id: String, type: Int, orderNo: String) = ImMessageDao.getDb().save(MessageDto().apply {
            msgId = id
            msgType = type
            extData = "{\"orderNo\":\"$orderNo\"}"
        })
        push("m1", seller, "o-1")
        push("m2", seller, "o-2")
        push("m3", PushMessageTypeEnum.BUYER.code, "o-1")
        // Only m1 matches both `seller` and "o-1": m2 differs by order and m3 by type. The ids are
        // sorted because `findAll`'s order is not what is tested.
        ImMessageDao.deleteMsgByMsgTypeAndOrderNo(seller, "o-1")
        assertEquals(listOf("m2", "m3"), ImMessageDao.getDb().findAll(MessageDto::class.java).map { it.msgId }.sorted())
    }
}
