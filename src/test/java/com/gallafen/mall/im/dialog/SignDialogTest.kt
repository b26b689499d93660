/*
 * Before each test, starts the shop server host, runs the app's InitGundamX start task and
 * installs a jump filter that records every navigation action. The test opens the dialog through
 * the server host, types four characters into the ID card field and waits until a recorded jump
 * carries the signing url. It then checks the server's answer and that the dialog fragment is
 * gone. tearDown removes the filter before stopping the server, so no later test runs with it.
 */
package com.gallafen.mall.im.dialog

import android.app.Application
import android.os.Bundle
import android.widget.TextView
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.ui.SplitEditText
import com.r2.diablo.arch.component.navigation.Navigation
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The contract signing dialog (router key contract_sign_dialog) asks the signer for the last
 * four digits of their ID card; the server checks them against the contract, and on a match the
 * dialog closes and the signing page opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignDialogTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    private val jumps = mutableListOf<Navigation.Action>()
    /**
     * The filter appends each action and returns true; it is kept in a field so tearDown
     * unregisters the same instance.
     */
    private val filter = Navigation.JumpFilter { action, _ -> jumps.add(action); true }

    @Before
    fun start() {
        ShopServerHost.start(answers)
        // Runs the InitGundamX start task, readying the framework that opens the dialog and
        // performs the jumps.
        AppHost.runTask("InitGundamX")
        Navigation.registerJumpFilter(filter)
    }

    @After
    fun tearDown() {
        Navigation.unregisterJumpFilter(filter)
        ShopServerHost.stop()
    }

    @Test
    fun theRightIdCardDigitsOpenTheSigningPage() {
        val signUrl = "https://m.shop.example/contract/sign?bizId=7001"
        // popupContent becomes the name in the tip, bizId and contractType go with the check, and
        // signUrl is the page the recorded jump must carry; the trailing block adds no further
        // setup.
        val fragment = ShopServerHost.openDialog(PageRouter.getContractSignDialogPage().targetClassName, Bundle().apply {
            putString("popupContent", "测试买家")
            putString("bizId", "7001")
            putString("contractType", "ACCOUNT_TRANSFER")
            putString("signUrl", signUrl)
        }) {}
        val dialog = fragment.dialog!!
        assertEquals("请填写 测试买家 身份证后4位", dialog.findViewById<TextView>(ResourceIds.tipsText).text.toString())

        // No button is clicked: typing the fourth character is what sends the check.
        dialog.findViewById<SplitEditText>(ResourceIds.idCardInput).setText("123x")
        ShopServerHost.idleUntil("the signing page") { jumps.any { it.params?.getString("url") == signUrl } }
        // The recorded validSignUserIdCardNo answer must report result true, showing the jump
        // followed a match.
        assertEquals(true, ShopServerHost.answerTo(answers, "validSignUserIdCardNo").dataJsonObject.getBoolean("result"))
        // The dialog fragment is no longer added, so it closed itself after the match.
        assertFalse(fragment.isAdded)
    }
}
