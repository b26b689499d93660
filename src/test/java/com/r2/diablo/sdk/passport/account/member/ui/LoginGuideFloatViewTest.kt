package com.r2.diablo.sdk.passport.account.member.ui

import host.AppHost.waitFor
import host.AppHost.findByText
import host.StartHost
import android.app.Application
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import com.r2.diablo.sdk.passport.account.core.PassportViewIds
import com.r2.diablo.sdk.passport.account.member.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The home page's login guide; a person who is not logged in taps it and the login page comes
 * up as a bottom sheet over the home page, with its header art and a title that names the app.
 */
@RunWith(RobolectricTestRunner::class)
class LoginGuideFloatViewTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun tappingTheHomeLoginGuideOpensTheLoginBottomSheet() {
        val index = StartHost.home()
        waitFor { index.view?.findViewById<View>(ViewIds.guideContainer) != null }
        val guide = index.requireView().findViewById<View>(ViewIds.guideContainer)
        assertTrue(guide.isShown)

        guide.performClick()
        var sheet: CustomBottomSheetFragment? = null
        waitFor { sheet = index.childFragmentManager.fragments.filterIsInstance<CustomBottomSheetFragment>().firstOrNull(); sheet?.dialog?.isShowing == true }
        assertNotNull(sheet)
        waitFor { sheet!!.dialog!!.findViewById<ImageView>(PassportViewIds.headerBg)?.drawable != null }
        val header = sheet!!.dialog!!.findViewById<ImageView>(PassportViewIds.headerBg).drawable as GradientDrawable
        // the header without a marketing icon (IdResIds.firstId)
        assertEquals(0xFFFFE8D6.toInt(), header.color!!.defaultColor)
        // the sheet's title names the app, as the app hands the passport its name
        val name = app.applicationInfo.loadLabel(app.packageManager)
        assertNotNull(findByText(sheet!!.dialog!!.window!!.decorView, "欢迎来到$name"))
    }
}
