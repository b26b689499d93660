package com.gallafen.mall.launch

import host.AppHost.waitFor
import host.AppHost.findByText
import host.ShopServerHost
import com.alibaba.mtl.appmonitor.AppMonitor
import android.app.Application
import com.gallafen.mall.app.JymApplication
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.main3.ui.MainFragment3
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.r2.diablo.oneprivacy.protocol.ProtocolViewIds
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.privacy.api.IPrivacyServiceNew
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.oneprivacy.OnePrivacyManager
import com.r2.diablo.oneprivacy.PrivacyAppState
import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.oneprivacy.protocol.PrivacyProtocolManager
import nav.PageRouter
import com.r2.diablo.oneprivacy.protocol.PrivacyStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Robolectric creates JymApplication from the manifest,
 * whose onCreate runs whole (the process delegate bound with LaunchTaskRegistry, GundamX through
 * the stage plan's InitGundamX); LaunchActivity from the launcher intent shows the privacy
 * agreement dialog, and the person's answer decides where the app goes: MainHostActivity with the
 * index page and its home feed, or the browsing-mode page through the privacy delegate's refuse
 * stage. A policy link in the agreement text opens the protocol detail page.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchPrivacyTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun firstLaunch() {
        // a first launch: nothing agreed, refused or shown yet
        PrivacyProtocolManager.getInstance().clearAgreement()
        PrivacyProtocolManager.getInstance().clearDisagreement()
        OnePrivacyManager.get().cancelAgreePrivacy()
        PrivacyAppState.activate(AppScene.APP_CREATE)
        requested.clear()
        if (!started) {
            // the pages the app asks the router for; the jumps themselves still run
            Navigation.addInterceptor { chain, callback ->
                requested.add(chain.action())
                chain.proceed(chain.action(), callback)
            }
            started = true
        }
    }

    @Test
    fun decliningOpensTheBrowsingModePage() {
        launchAndAnswer(app.getString(PrivacyStrings.cancel))

        assertFalse(ServiceLocator.getService(IPrivacyServiceNew::class.java).isAgreePrivacy())
        assertTrue(PrivacyAppState.isBrowsing2())
        // Robolectric makes a new application for each test, and each binds its privacy delegate
        // to the process-wide event bus: the page opens once for each of them
        assertEquals(listOf("com.gallafen.mall.goodslist3.browsermode.BrowsingModeFragment"), requested.map { it.targetClassName }.distinct())
        val jump = requested.first()
        assertTrue(jump.params.getBoolean("param_privacy_mode"))
    }

    @Test
    fun agreeingOpensTheIndexPageWithTheHomeFeed() {
        assertTrue(app is JymApplication)
        launchAndAnswer(app.getString(PrivacyStrings.confirm))

        assertTrue(ServiceLocator.getService(IPrivacyServiceNew::class.java).isAgreePrivacy())
        // the onboarding check waits for its gray config, fetched off the main thread; the pages
        // open in MainHostActivity, GundamX's host, started as Android would start it
        waitFor { requested.isNotEmpty() }
        var host = Robolectric.buildActivity(MainHostActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { homeFeedShown(host) || shadowOf(app).peekNextStartedActivity() != null }
        shadowOf(app).nextStartedActivity?.let {
            host = Robolectric.buildActivity(MainHostActivity::class.java, it).setup().get()
            waitFor { homeFeedShown(host) }
        }
        // the index page, with its home tab (the home feed) showing
        assertEquals(PageRouter.getIndexPage().targetClassName, requested.last().targetClassName)
        assertTrue(homeFeedShown(host))
    }

    /**
     * Once the person agrees, the main stages run; the app-create stage's InitSuperLaunchMonitor
     * registers the launch report, and that stage's time reaches AppMonitor under its name.
     */
    @Test
    fun agreeingReportsTheLaunchStageTimes() {
        fun onCreateReports() = AppMonitor.getRecords()
            .count { it.point == "SuperLaunchStage" && it.values["superLaunchStage"] == "stage_main_app_on_create" }
        val before = onCreateReports()
        launchAndAnswer(app.getString(PrivacyStrings.confirm))

        ShopServerHost.idleUntil("the app-create stage's report") { onCreateReports() > before }
    }

    @Test
    fun policyLinkOpensTheProtocolDetailPage() {
        val controller = launch()
        val dialog = ShadowDialog.getLatestDialog()
        // a policy name in the agreement text is a link: tapping it opens the detail page
        val message = textsIn(dialog.window!!.decorView).first { (it.text as? Spanned)?.getSpans(0, it.text.length, ClickableSpan::class.java)?.isNotEmpty() == true }
        val text = message.text as Spanned
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).first()
        val name = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().trim('\u300a', '\u300b')
        link.onClick(message)
        ShadowLooper.idleMainLooper()

        val detail = ShadowDialog.getLatestDialog()
        assertTrue(detail !== dialog && detail.isShowing)
        val page = detail.window!!.decorView
        assertNotNull("no title '$name' on the detail page", findByText(page, name))
        val webView = page.findViewById<WebView>(ProtocolViewIds.webview)
        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url, url.startsWith("http") && url.contains("os=android"))
        // closed again, the agreement dialog still waits for the answer
        detail.dismiss()
        assertTrue(dialog.isShowing)
        findByText(dialog.window!!.decorView, app.getString(PrivacyStrings.cancel))!!.performClick()
        ShadowLooper.idleMainLooper()
        controller.pause().stop().destroy()
    }

    private fun textsIn(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun homeFeedShown(host: MainHostActivity): Boolean = host.supportFragmentManager.fragments
        .any { it is IndexFragment && it.childFragmentManager.fragments.any { c -> c is MainFragment3 && c.isVisible } }

    /** Starts the launcher activity as Android would and clicks the dialog button with [text]. */
    private fun launchAndAnswer(text: String): ActivityController<LaunchActivity> {
        val controller = launch()
        clickInLatestDialog(text)
        return controller
    }

    private fun launch(): ActivityController<LaunchActivity> {
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LaunchActivity::class.java.name, launch.component?.className)
        val controller = Robolectric.buildActivity(LaunchActivity::class.java, launch).setup()
        ShadowLooper.idleMainLooper()
        return controller
    }

    private fun clickInLatestDialog(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull("no privacy dialog shown", dialog)
        assertTrue(dialog.isShowing)
        val button = findByText(dialog.window!!.decorView, text)
        assertNotNull("no button '$text' in the dialog", button)
        button!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    private companion object {
        var started = false
        val requested = mutableListOf<Navigation.Action>()
    }
}
