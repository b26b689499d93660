/*
 * Exercises the Zhima service found through ServiceLocator: openZhimaAuthV3Page first shows a
 * confirmation dialog, and only its positive button leads to the getZmCardInfo exchange, a loading
 * dialog while it runs, and an ACTION_VIEW intent with an alipays link. Each test starts
 * ShopServerHost and the host activity itself, since the service is given that activity and the
 * intent is started from it. The shared After step stops the host.
 */
package com.gallafen.mall.zhima

import android.app.Application
import android.content.Intent
import android.widget.TextView
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.mall.zhima.api.AuthCallback
import com.gallafen.mall.zhima.api.IZhimaService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Another user's Zhima card (as the profile page and the web bridge open it): the service asks
 * first, then fetches the card from the shop server and opens it in Alipay.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZhimaCardTest {

    /**
     * Handed to ShopServerHost in each test; answerTo later finds the getZmCardInfo exchange in
     * it.
     */
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun confirmedCardOpensInAlipay() {
        ShopServerHost.start(answers)
        val activity = AppHost.startHost()
        // Records each callback as a string, so the check can prove exactly one success and no
        // failure.
        val results = mutableListOf<String>()
        ServiceLocator.getService(IZhimaService::class.java).openZhimaAuthV3Page(activity, "10002", object : AuthCallback {
            override fun onSuccess(data: Map<String, String>) { results.add("success") }
            override fun onFailed(code: String, msg: String) { results.add("failed $code") }
        })
        // Lets the confirmation dialog show before it is looked up.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("查看TA的芝麻证", dialog.findViewById<TextView>(DialogLayout.tvTitle).text.toString())

        dialog.findViewById<TextView>(DialogLayout.btnPositive).performClick()
        // The callback comes once the card request is answered.
        ShopServerHost.idleUntil("the card") { results.isNotEmpty() }

        assertEquals(listOf("success"), results)
        // Looks up the recorded getZmCardInfo exchange; the response it returns is not inspected.
        ShopServerHost.answerTo(answers, "mtop.jym.appserver.credit.zhima.v3.getZmCardInfo")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The uid 10002 passed to openZhimaAuthV3Page shows up as the link's uid parameter.
        assertEquals("alipays://platformapi/startapp?appId=20000067&uid=10002", opened.dataString)
    }

    @Test
    fun aLoadingShowsWhileTheCardIsFetched() {
        ShopServerHost.start(answers)
        val activity = AppHost.startHost()
        ServiceLocator.getService(IZhimaService::class.java).openZhimaAuthV3Page(activity, "10002", object : AuthCallback {
            override fun onSuccess(data: Map<String, String>) {}
            override fun onFailed(code: String, msg: String) {}
        })
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<TextView>(DialogLayout.btnPositive).performClick()

        // Right after the tap, the latest dialog is the loading one, since the card has not
        // arrived yet.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is LoadingDialog && loading.isShowing)
        // The loading dialog closes when the card fetch ends.
        ShopServerHost.idleUntil("the card") { !loading.isShowing }
    }
}
