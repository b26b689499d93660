package com.gallafen.privacy

import android.app.Application
import app.GlobalContext
import com.gallafen.privacy.ui.CheckPrivacy
import com.gallafen.privacy.ui.PrivacyUpdateDialogFragment
import com.r2.diablo.oneprivacy.protocol.PrivacyDialogHelper
import com.r2.diablo.oneprivacy.protocol.PrivacyProtocolManager
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyUpdatePromptTest {

    @After
    fun tearDown() = ShopServerHost.stop()

    /**
     * The start's InitPrivacyUpdate asks the shop for its protocols; one changed since the user
     * agreed to it is put in the update prompt on the page showing, and agreeing records the new
     * agreement to it.
     */
    @Test
    fun changedPolicyIsPromptedAndAgreeingRecordsIt() {
        ShopServerHost.start(ArrayList())
        // the shop's two protocols changed at 1733011200000: the user agreed to the terms after, to the policy before
        val storage = GlobalContext.getInstance().storage
        storage.put("key_privacy_agree_time_用户服务协议", 1733100000000L)
        storage.put("key_privacy_agree_time_隐私政策", 1700000000000L)
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()

        AppHost.runTask("InitPrivacyUpdate")
        var prompt: PrivacyUpdateDialogFragment? = null
        ShopServerHost.idleUntil("the update prompt") {
            prompt = host.supportFragmentManager.fragments.filterIsInstance<PrivacyUpdateDialogFragment>().firstOrNull()
            prompt?.dialog?.isShowing == true
        }
        val view = prompt!!.requireDialog().window!!.decorView
        AppHost.click(AppHost.findByText(view, "同意并继续")!!)
        ShadowLooper.idleMainLooper()

        // only the changed policy was in the prompt, so only its agreement is renewed
        assertTrue(storage.get("key_privacy_agree_time_隐私政策", 0L) > 1733011200000L)
        assertEquals(1733100000000L, storage.get("key_privacy_agree_time_用户服务协议", 0L))
        assertFalse(prompt!!.isAdded)
    }

    /** While the privacy dialog waits for its answer, the update check puts no update prompt over it. */
    @Test
    fun noPromptOverAnOpenPrivacyDialog() {
        val answers = ArrayList<Pair<String, MtopResponse>>()
        ShopServerHost.start(answers)
        // the policy changed after the user agreed to it
        GlobalContext.getInstance().storage.put("key_privacy_agree_time_隐私政策", 1700000000000L)
        PrivacyProtocolManager.getInstance().setAgreeTime("隐私政策", 1700000000000L)
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        PrivacyProtocolManager.getInstance().clearAgreement()
        CheckPrivacy.checkPrivacyDialog(host, {}, {})
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        AppHost.runTask("InitPrivacyUpdate")
        ShopServerHost.answerTo(answers, "config.protocol.get")
        repeat(200) { Thread.sleep(10); ShadowLooper.idleMainLooper() }
        assertTrue(host.supportFragmentManager.fragments.none { it is PrivacyUpdateDialogFragment })
        dialog.dismiss()
        PrivacyDialogHelper.release(null)
    }
}
