package com.gallafen.mall.ui.dialog.account_transfer

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.gallafen.stub.server.GoodsApis
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import resources.ViewIds

/**
 * R9: the account transfer dialog ("account_transfer_dialog"), started the way the framework starts
 * dialog pages: the buyer asks a code for the new account's mobile, enters it and submits, and the
 * shop server moves the order's game account to that mobile.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountTransferDialogFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theCodeSentToTheNewMobileMovesTheAccount() {
        var result: Bundle? = null
        val dialog = ShopServerHost.openDialog(
            AccountTransferDialogFragment::class.java.name,
            Bundle().apply {
                putString("title", "账号转移")
                putString("orderId", "7003")
                putString("clientId", "1")
            }
        ) { result = it }.dialog!!
        assertEquals("账号转移", dialog.findViewById<TextView>(ViewIds.tv_title).text.toString())
        dialog.findViewById<EditText>(ViewIds.et_phone_number).setText("13800001111")
        dialog.findViewById<View>(ViewIds.btn_verification_code).performClick()
        ShopServerHost.idleUntil("the code") { GoodsApis.transferSmsInbox("13800001111") != null }
        ShadowLooper.idleMainLooper()

        dialog.findViewById<EditText>(ViewIds.et_verification_code).setText(GoodsApis.transferSmsInbox("13800001111"))
        dialog.findViewById<View>(ViewIds.btn_sure).performClick()
        assertEquals("SUCCESS", ShopServerHost.answerTo(answers, "jgame.account.change").retCode)
        ShopServerHost.idleUntil("the dialog's result") { result != null }
        assertEquals(true, result!!.getBoolean("key_report_asset_loss_result"))
    }
}
