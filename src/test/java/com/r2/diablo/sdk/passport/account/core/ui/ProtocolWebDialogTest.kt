/*
 * Checks that tapping a protocol link in the login page's agreement opens that URL in the
 * passport's web dialog. The test starts the fake shop server, sets up the passport and opens the
 * login page. It clicks the agreement text's first URLSpan, then builds the container activity
 * from the intent that the click started. After the main looper runs, the WebView inside the
 * dialog must have loaded the link's URL.
 */
package com.r2.diablo.sdk.passport.account.core.ui

import account.PassportAccount
import android.app.Application
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.AppHost
import host.PassportHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The login page's agreement names its protocols as links; tapping one opens that
 * protocol's page in the passport's web dialog (the passport as the host starts it, as
 * PassportLoginTest). Sets the passport up: runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProtocolWebDialogTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun agreementLinkOpensTheProtocolInTheWebDialog() {
        // A fresh list collects the server's answers; this test never reads them.
        ShopServerHost.start(mutableListOf<Pair<String, MtopResponse>>())
        PassportHost.initialize()
        val page = PassportHost.openLoginPage()
        val agreement = page.findViewById<TextView>(R.id.tvAgreement)
        // Searches the whole text; first() throws if the agreement has no link.
        val link = (agreement.text as Spanned).getSpans(0, agreement.text.length, URLSpan::class.java).first()

        link.onClick(agreement)
        // Robolectric does not launch a started activity by itself, so the test builds the
        // container from the intent that the shadow application recorded.
        val dialogHost = Robolectric.buildActivity(PassportAccountActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Runs the pending work so the container adds the dialog fragment before the lookup below.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails when no dialog is shown, and also when more than one is.
        val dialog = dialogHost.supportFragmentManager.fragments.filterIsInstance<PassportWebDialogFragment>().single()
        assertEquals(link.url, shadowOf(AppHost.firstIn<android.webkit.WebView>(dialog.getWebView()!!)).lastLoadedUrl)
    }
}
