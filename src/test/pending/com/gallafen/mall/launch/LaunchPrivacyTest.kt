package com.gallafen.mall.launch

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.privacy.api.IPrivacyServiceNew
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.oneprivacy.protocol.PrivacyStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Job S2: the application from the manifest starts LaunchActivity from the launcher intent; it
 * shows the privacy agreement dialog, and the person's answer decides where the app goes.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchPrivacyTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun agreeingOpensTheMainHost() {
        launchAndAnswer(app.getString(PrivacyStrings.confirm))

        val next = shadowOf(app).nextStartedActivity
        assertNotNull("nothing started after agreeing", next)
        assertEquals(MainHostActivity::class.java.name, next.component?.className)
        assertTrue(ServiceLocator.getService(IPrivacyServiceNew::class.java).isAgreePrivacy())
    }

    @Test
    fun decliningOpensTheBrowsingModePage() {
        launchAndAnswer(app.getString(PrivacyStrings.cancel))

        assertFalse(ServiceLocator.getService(IPrivacyServiceNew::class.java).isAgreePrivacy())
        val next = shadowOf(app).nextStartedActivity
        assertNotNull("nothing started after declining", next)
        val target = next.extras?.get("ftag")
        val names = (target as? Array<*>)?.toList() ?: listOf(target)
        assertTrue(
            "browsing mode page not opened: $names",
            "com.gallafen.mall.goodslist3.browsermode.BrowsingModeFragment" in names
        )
    }

    /** Starts the launcher activity as Android would and clicks the dialog button with [text]. */
    private fun launchAndAnswer(text: String) {
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LaunchActivity::class.java.name, launch.component?.className)
        Robolectric.buildActivity(LaunchActivity::class.java, launch).setup()
        ShadowLooper.idleMainLooper()

        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull("no privacy dialog shown", dialog)
        assertTrue(dialog.isShowing)
        val button = findByText(dialog.window!!.decorView, text)
        assertNotNull("no button '$text' in the dialog", button)
        button!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun findByText(view: View, text: String): View? {
        if (view is TextView && view.isShown && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findByText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }
}
