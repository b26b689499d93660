package com.r2.diablo.sdk.passport.account.member.ui

import host.AppHost.waitFor
import host.AppHost.findByText
import android.app.Application
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.launch.LaunchActivity
import com.r2.diablo.oneprivacy.protocol.PrivacyStrings
import com.r2.diablo.sdk.passport.account.core.PassportViewIds
import com.r2.diablo.sdk.passport.account.member.ViewIds
import org.junit.Assert.assertEquals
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
 * G2: the home page's login guide; a person who is not logged in taps it and the login page comes
 * up as a bottom sheet over the home page, with its header art.
 */
@RunWith(RobolectricTestRunner::class)
class LoginGuideFloatViewTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun tappingTheHomeLoginGuideOpensTheLoginBottomSheet() {
        // the program's start: the launcher activity, the privacy dialog agreed, the index page
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(LaunchActivity::class.java, launch).setup()
        ShadowLooper.idleMainLooper()
        findByText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(PrivacyStrings.confirm))!!.performClick()
        var index: IndexFragment? = null
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        while (index == null) {
            val host = Robolectric.buildActivity(MainHostActivity::class.java, shadowOf(app).nextStartedActivity ?: break).setup().get()
            waitFor { host.supportFragmentManager.fragments.any { it is IndexFragment } || shadowOf(app).peekNextStartedActivity() != null }
            index = host.supportFragmentManager.fragments.filterIsInstance<IndexFragment>().firstOrNull()
        }
        waitFor { index!!.view?.findViewById<View>(ViewIds.guideContainer) != null }
        val guide = index!!.requireView().findViewById<View>(ViewIds.guideContainer)
        assertTrue(guide.isShown)

        guide.performClick()
        var sheet: CustomBottomSheetFragment? = null
        waitFor { sheet = index.childFragmentManager.fragments.filterIsInstance<CustomBottomSheetFragment>().firstOrNull(); sheet?.dialog?.isShowing == true }
        assertNotNull(sheet)
        waitFor { sheet!!.dialog!!.findViewById<ImageView>(PassportViewIds.headerBg)?.drawable != null }
        val header = sheet!!.dialog!!.findViewById<ImageView>(PassportViewIds.headerBg).drawable as GradientDrawable
        // the header without a marketing icon (IdResIds.firstId)
        assertEquals(0xFFFFE8D6.toInt(), header.color!!.defaultColor)
    }
}
