/*
 * Puts the app in browsing mode after a refusal, shows the exit dialog over a plain activity, and
 * checks what each button does. The @Before method resets the agreement, enters the BROWSING_EXIT
 * scene and opens the dialog. Its listener writes each answer into answers. Each test presses one
 * button through click(), then checks the recorded answers and the privacy state.
 */
package com.r2.diablo.oneprivacy.protocol

import host.AppHost.findByText
import host.AppHost
import android.app.Activity
import android.app.Application
import com.r2.diablo.oneprivacy.OnePrivacyManager
import com.r2.diablo.oneprivacy.PrivacyAppState
import com.r2.diablo.oneprivacy.common.PrivacyStringIds
import com.r2.diablo.oneprivacy.jym.protocol.JymPrivacyProtocol
import com.r2.diablo.oneprivacy.mode.AppScene
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The browsing-exit dialog: a user who refused the agreement browses; the app's exit
 * dialog (JymPrivacyProtocol's DefaultBrowsingExitDialog) asks again, and each answer is recorded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrowsingExitDialogTest {
    private lateinit var page: Activity
    /**
     * The tests compare the whole list, so a missing callback, a repeated one, or both callbacks
     * firing fails them.
     */
    private val answers = mutableListOf<String>()

    @Before
    fun browsingAfterARefusal() {
        val app = AppHost.base()
        PrivacyAppState.init(app)
        PrivacyFacade.init(ProtocolConfig.Builder().setProtocolFactory(JymPrivacyProtocol.Factory()).build())
        // The stored agreement and the manager's agree flag are both reset, so hasAgreedProtocol
        // starts false and only the confirm button can make it true.
        PrivacyProtocolManager.getInstance().clearAgreement()
        OnePrivacyManager.get().cancelAgreePrivacy()
        PrivacyAppState.browse(AppScene.BROWSING_EXIT)
        page = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrivacyFacade.showExitDialog(page, object : IPrivacyDialog.OnDialogActionListener {
            override fun onConfirm() {
                answers.add("confirm")
            }

            override fun onCancel() {
                answers.add("cancel")
            }
        })
        // Runs the posted work so the dialog exists before click() asks ShadowDialog for the
        // latest dialog.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun agreeingLeavesBrowsingModeAndRecordsTheAgreement() {
        click(page.getString(PrivacyStringIds.exitConfirm))

        assertEquals(listOf("confirm"), answers)
        assertTrue(PrivacyAppState.isPrivacy2())
        assertTrue(PrivacyProtocolManager.getInstance().hasAgreedProtocol())
    }

    @Test
    fun refusingKeepsBrowsing() {
        click(page.getString(PrivacyStringIds.exitCancel))

        assertEquals(listOf("cancel"), answers)
        assertTrue(PrivacyAppState.isBrowsing2())
        assertFalse(PrivacyProtocolManager.getInstance().hasAgreedProtocol())
    }

    /**
     * Looks up the button by its visible text in the newest dialog's decor view. A missing dialog
     * or button fails with a readable message before the !! operators run.
     */
    private fun click(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull("no exit dialog shown", dialog)
        val button = findByText(dialog.window!!.decorView, text)
        assertNotNull("no button '$text' in the dialog", button)
        button!!.performClick()
        // Runs the work posted by the click so the listener and the state changes finish before
        // the test asserts.
        ShadowLooper.idleMainLooper()
    }
}
