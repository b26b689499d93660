package com.r2.diablo.oneprivacy

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.telephony.TelephonyManager
import org.robolectric.RuntimeEnvironment
import com.r2.diablo.oneprivacy.base.storage.LocalStorages
import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.oneprivacy.proxy.ApiCall
import com.r2.diablo.oneprivacy.proxy.stat.SimplePrivacyStat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs I1-I3: consent and app mode, guarded device APIs, and the access statistics. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnePrivacyJobsTest {
    private lateinit var app: Application

    @Before
    fun start() {
        app = RuntimeEnvironment.getApplication()
        PrivacyAppState.init(app)
        // each test starts from a user who has not decided yet
        OnePrivacyManager.get().cancelAgreePrivacy()
        PrivacyAppState.activate(AppScene.APP_CREATE)
        PrivacyAppState.setPrivacyStat2(null)
    }

    @Test
    fun agreeingStoresConsentAndModeBrowsingSwitchesMode() {
        assertFalse(OnePrivacyManager.get().isUserAgreePrivacy)

        PrivacyAppState.agreePrivacy(AppScene.PRIVACY_LAUNCHER_FIRST)

        assertTrue(PrivacyAppState.isPrivacy2())
        assertTrue(OnePrivacyManager.get().isUserAgreePrivacy)
        assertTrue(LocalStorages.get().getBool("pm_isUserAgreePrivacy"))
        assertEquals("PRIVACY", LocalStorages.get().getString("pm_app_mode"))
        assertTrue(OnePrivacyManager.get().agreeTime > 0)

        PrivacyAppState.browse(AppScene.BROWSING_EXIT)
        assertTrue(PrivacyAppState.isBrowsing2())
        assertFalse(PrivacyAppState.isPrivacy2())
    }

    @Test
    fun clipboardIsReadOnlyAfterConsentAndNotWhileBrowsing() {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "A1B2"))

        assertNull(PrivacyApiDelegate.delegate(clipboard, "getPrimaryClip"))

        PrivacyAppState.agreePrivacy(AppScene.PRIVACY_LAUNCHER_FIRST)
        val clip = PrivacyApiDelegate.delegate(clipboard, "getPrimaryClip") as ClipData
        assertEquals("A1B2", clip.getItemAt(0).text.toString())

        PrivacyAppState.browse(AppScene.BROWSING_EXIT)
        assertNull(PrivacyApiDelegate.delegate(clipboard, "getPrimaryClip"))
    }

    @Test
    fun limitedReadIsCountedOnceAndRepeatedFromCacheWithinItsLimit() {
        val counted = mutableListOf<String>()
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
        Thread.sleep(5)
        shadowOf(telephony).setSimOperator("46002")
        // the rule allows one live read a minute: the second read is the cached answer
        assertEquals("46001", PrivacyApiDelegate.delegate(telephony, "getSimOperator"))
        assertEquals(listOf("getSimOperator"), counted)
    }
}
