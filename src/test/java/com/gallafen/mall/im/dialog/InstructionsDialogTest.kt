package com.gallafen.mall.im.dialog

import android.app.Application
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.mall.im.ResourceIds
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Q6: the transaction instructions (router key transaction_guidelines_dialog) that a chat pops up
 * on entering show the card's must-read button; confirming tells the server the user read them
 * for that chat, and the dialog closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InstructionsDialogTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun confirmingTheMustReadClosesTheDialog() {
        val card = mapOf(
            "cardContent" to JSON.toJSONString(mapOf("content" to listOf(
                mapOf("type" to "image", "value" to "[\"https://img.shop.example/im/instructions.png\"]")))),
            "buttonGroup" to listOf(mapOf("btnId" to "READ_AND_AGREE", "actionTitle" to "我已阅读并同意")),
        )
        val fragment = ShopServerHost.openDialog(PageRouter.getTransactionGuidelinesDialogPage().targetClassName, Bundle().apply {
            putString("targetId", "cid-7001")
            putString("popupContent", JSON.toJSONString(card))
        }) {}
        val button = fragment.dialog!!.findViewById<ButtonView>(ResourceIds.actionButton)
        assertEquals("我已阅读并同意", button.text.toString())

        button.performClick()
        val answer = ShopServerHost.answerTo(answers, "general.im.confirm.read")
        assertTrue(answer.isApiSuccess)
        ShopServerHost.idleUntil("the dialog to close") { !fragment.isAdded }
        assertFalse(fragment.isAdded)
    }
}
