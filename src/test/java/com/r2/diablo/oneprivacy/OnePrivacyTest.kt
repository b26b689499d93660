/*
 * Tests OnePrivacyManager, PrivacyAppState and the protocol facade. The start method resets
 * consent before each test. Consent tests call agreePrivacy and browse and read the stored flags.
 * The API tests pass real system services to PrivacyApiDelegate.delegate by method name and check
 * whether a value comes back. The protocol tests either write an Orange config file or show the
 * update dialog on a bare activity and drive its buttons through click. Every test begins from the
 * state start leaves: not agreed, activated at APP_CREATE, and no stat listener.
 */
package com.r2.diablo.oneprivacy

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.telephony.TelephonyManager
import com.r2.diablo.oneprivacy.jym.protocol.JymPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyDialog
import com.r2.diablo.oneprivacy.protocol.PrivacyDialogHelper
import com.r2.diablo.oneprivacy.protocol.PrivacyStrings
import com.r2.diablo.oneprivacy.protocol.IPrivacyService
import com.r2.diablo.oneprivacy.protocol.PrivacyFacade
import com.r2.diablo.oneprivacy.protocol.PrivacyProtocolManager
import com.r2.diablo.oneprivacy.protocol.ProtocolConfig
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.taobao.orange.OrangeConfig
import host.AppHost
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import org.robolectric.RuntimeEnvironment
import com.r2.diablo.oneprivacy.base.storage.LocalStorages
import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.oneprivacy.proxy.ApiCall
import com.r2.diablo.oneprivacy.proxy.stat.SimplePrivacyStat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Consent and app mode, guarded device APIs, and the access statistics; the
 * policy-update check from Orange, the default service of a protocol set-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnePrivacyTest {
    /**
     * Set in start before each test; tests use it for system services and its files directory.
     */
    private lateinit var app: Application

    @Before
    fun start() {
        app = RuntimeEnvironment.getApplication()
        // init is given this test's application first, before the consent reset and the
        // activation.
        PrivacyAppState.init(app)
        // each test starts from a user who has not decided yet
        OnePrivacyManager.get().cancelAgreePrivacy()
        PrivacyAppState.activate(AppScene.APP_CREATE)
        // Clears any stat listener set earlier, so a count kept in one test starts empty in the
        // next.
        PrivacyAppState.setPrivacyStat2(null)
    }

    @Test
    fun agreeingStoresConsentAndModeBrowsingSwitchesMode() {
        assertFalse(OnePrivacyManager.get().isUserAgreePrivacy)

        // One call sets both the in-memory mode and the stored keys pm_isUserAgreePrivacy and
        // pm_app_mode.
        PrivacyAppState.agreePrivacy(AppScene.PRIVACY_LAUNCHER_FIRST)

        assertTrue(PrivacyAppState.isPrivacy2())
        assertTrue(OnePrivacyManager.get().isUserAgreePrivacy)
        assertTrue(LocalStorages.get().getBool("pm_isUserAgreePrivacy"))
        assertEquals("PRIVACY", LocalStorages.get().getString("pm_app_mode"))
        assertTrue(OnePrivacyManager.get().agreeTime > 0)

        // Browsing replaces privacy mode rather than adding to it: isPrivacy2 turns false.
        PrivacyAppState.browse(AppScene.BROWSING_EXIT)
        assertTrue(PrivacyAppState.isBrowsing2())
        assertFalse(PrivacyAppState.isPrivacy2())
    }

    @Test
    fun clipboardIsReadOnlyAfterConsentAndNotWhileBrowsing() {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "A1B2"))

        // Before consent, the delegate returns null instead of the clip set above.
        assertNull(PrivacyApiDelegate.delegate(clipboard, "getPrimaryClip"))

        PrivacyAppState.agreePrivacy(AppScene.PRIVACY_LAUNCHER_FIRST)
        val clip = PrivacyApiDelegate.delegate(clipboard, "getPrimaryClip") as ClipData
        assertEquals("A1B2", clip.getItemAt(0).text.toString())

        PrivacyAppState.browse(AppScene.BROWSING_EXIT)
        // Browsing mode hides the clip again even though consent was given.
        assertNull(PrivacyApiDelegate.delegate(clipboard, "getPrimaryClip"))
    }

    @Test
    fun limitedReadIsCountedOnceAndRepeatedFromCacheWithinItsLimit() {
        val counted = mutableListOf<String>()
        // Only statDirectlyInvoke records anything; it collects the method name of each counted
        // call.
        PrivacyAppState.setPrivacyStat2(object : SimplePrivacyStat() {
            override fun statDirectlyInvoke(apiCall: ApiCall) {
                counted.add(apiCall.methodName)
            }

            override fun statReInitWSG(success: Boolean, message: String?) {}
            override fun statSilentMode(report: Boolean, message: String?) {}
            override fun statUncaughtException(throwable: Throwable?, reason: String?) {}
        })
        val telephony = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setSimOperator("46001")
        PrivacyAppState.agreePrivacy(AppScene.PRIVACY_LAUNCHER_FIRST)

        assertEquals("46001", PrivacyApiDelegate.delegate(telephony, "getSimOperator"))
        // The short pause puts the second read at a later time that is still inside the one-minute
        // rule.
        Thread.sleep(5)
        // A live read would now return 46002, so getting 46001 shows the answer came from the
        // cache.
        shadowOf(telephony).setSimOperator("46002")
        // the rule allows one live read a minute: the second read is the cached answer
        assertEquals("46001", PrivacyApiDelegate.delegate(telephony, "getSimOperator"))
        // One entry: only the first read was counted.
        assertEquals(listOf("getSimOperator"), counted)
    }
    @Test
    fun defaultServiceOffersOnlyPoliciesUpdatedSinceTheLastAgreement() {
        // the policies the Orange namespace lists: one changed after the user agreed, one before
        val agreed = 1_700_000_000_000L
        // The updateTime values are one day (86,400,000 ms) after and one day before the agreement
        // time, so exactly one policy is newer.
        val protocols = """{"protocolInfoList":[
            {"name":"Privacy","url":"https://protocol.example/privacy","updateTime":${agreed + 86_400_000L}},
            {"name":"Terms","url":"https://protocol.example/terms","updateTime":${agreed - 86_400_000L}}]}"""
        File(app.filesDir, "orange").mkdirs()
        // The protocol list is stored as a JSON string under one_privacy_protocols in the
        // one_privacy_config namespace.
        File(app.filesDir, "orange/configs.json").writeText(
            JSONObject().put("one_privacy_config", JSONObject().put("one_privacy_protocols", protocols)).toString())
        AppHost.base()
        // The config file is already written when OrangeConfig.init runs.
        OrangeConfig.getInstance().init(app, null)
        // a protocol set-up that names no service factory gets the Orange service
        PrivacyFacade.init(ProtocolConfig.Builder().setProtocolFactory(JymPrivacyProtocol.Factory()).build())
        // Records the agreement time that the check compares each policy's updateTime against.
        PrivacyProtocolManager.getInstance().agreeProtocol(agreed)

        val offered = mutableListOf<List<ProtocolInfo>>()
        PrivacyFacade.checkUpgrade(null, object : IPrivacyService.DataCallback<LinkedList<ProtocolInfo>> {
            override fun onSuccess(data: LinkedList<ProtocolInfo>?) { offered.add(data.orEmpty()) }
            override fun onFailure(errorCode: String?, errorMessage: String?) { fail("$errorCode $errorMessage") }
        })

        // first takes the single callback result; single fails if both policies or neither was
        // offered.
        val upgrade = offered.first().single()
        assertEquals("Privacy", upgrade.name)
        // The version is the policy's update time formatted as yyMMdd, computed here the same way
        // as the expected value.
        assertEquals(SimpleDateFormat("yyMMdd").format(Date(agreed + 86_400_000L)), upgrade.version)
    }

    @Test
    fun agreeingOnTheUpdateFollowUpShowsTheUpdateAgainAndRecordsTheAgreement() {
        AppHost.base()
        PrivacyFacade.init(ProtocolConfig.Builder().setProtocolFactory(JymPrivacyProtocol.Factory()).build())
        PrivacyDialogHelper.markAgreed(false)
        // A bare activity is used as the host of the dialogs.
        val page = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val answers = mutableListOf<String>()
        val policy = ProtocolInfo("Community", "https://protocol.example/community").apply { updateTime = 1_700_000_000_000L }
        PrivacyFacade.showUpgradeDialog(page, LinkedList(listOf(policy)), object : IPrivacyDialog.OnDialogActionListener {
            override fun onConfirm() { answers.add("confirm") }
            override fun onCancel() { answers.add("cancel") }
        })
        // Idling lets the dialog appear before the first click looks for it.
        ShadowLooper.idleMainLooper()

        // the user refuses the update, then agrees on the follow-up: the update shows again
        val asked = System.currentTimeMillis()
        // The cancel label comes from resources, while the next labels are literal texts; each
        // click acts on the latest dialog.
        click(page.getString(PrivacyStrings.cancel))
        click("同意并继续使用")
        assertNotNull("no update dialog shown again", AppHost.findByText(ShadowDialog.getLatestDialog().window!!.decorView, "用户协议和隐私政策更新"))
        click("同意并继续")

        // Only confirm was reported: the first refusal did not reach onCancel.
        assertEquals(listOf("confirm"), answers)
        assertTrue(PrivacyProtocolManager.getInstance().getAgreeTime("Community") >= asked)
    }

    /**
     * Finds the button by its text in the latest dialog's decor view, and fails with a message if
     * the dialog or the button is missing. After the click it idles the main looper so that any
     * next dialog is shown before the next lookup.
     */
    private fun click(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull("no dialog shown", dialog)
        val button = AppHost.findByText(dialog.window!!.decorView, text)
        assertNotNull("no button '$text' in the dialog", button)
        button!!.performClick()
        ShadowLooper.idleMainLooper()
    }
}
