/*
 * Runs IeuAccountLinkService against ShopServerHost with one callback for two users. The first
 * request is answered directly; the second is diverted to a link page caught by a jump filter, and
 * a linkSuccess dispatched through the JS bridge, on a web view tagged with that page's callback
 * proxy, completes it. results records each outcome in order, so indices 0 and 1 match the two
 * requests.
 */
package cn.selberix.ieu.accountlink

import android.os.Bundle
import android.taobao.windvane.jsbridge.WVJsBridge
import android.taobao.windvane.webview.WVWebView
import cn.selberix.ieu.accountlink.export.entity.AccountLinkInfo
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import service.AccountLinkService

/**
 * Linking the account to a partner business. A user already linked gets the partner session
 * at once; another is sent to the partner's link page, and the page's linkSuccess reaches the
 * caller and the service's cache.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountLinkTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    private var linkPage: Bundle? = null
    /**
     * Keeps the params of the last navigation to AccountLinkDialogFragment; navigations to other
     * targets leave linkPage unchanged.
     */
    private val pages = Navigation.JumpFilter { action, _ ->
        if (action.targetClassName == AccountLinkDialogFragment::class.java.name) linkPage = action.params
        true
    }
    private val results = mutableListOf<Any?>()
    /**
     * Success adds the info and error adds its code, so results.size counts either outcome; an
     * error shows up as a String and makes the cast in the assertions fail.
     */
    private val callback = object : AccountLinkService.AccountLinkCallback {
        override fun onSuccess(info: AccountLinkInfo) {
            results.add(info)
        }

        override fun onError(code: String, cancelled: Boolean, msg: String?) {
            results.add(code)
        }
    }

    @Before
    fun start() {
        ShopServerHost.start(answers)
        // Registered before each test and removed after it, so the filter does not stay attached
        // to Navigation across tests.
        Navigation.registerJumpFilter(pages)
    }

    @After
    fun stop() {
        Navigation.unregisterJumpFilter(pages)
        ShopServerHost.stop()
    }

    @Test
    fun linkedUserGetsThePartnerSessionAndAnotherConfirmsOnTheLinkPage() {
        val service = IeuAccountLinkService("shop")

        service.requestConnectSession("10002", "sid-2", "partner_game", 1, "trade", callback)
        // Waits for the first outcome, of either kind.
        ShopServerHost.idleUntil("the partner session") { results.size == 1 }
        assertEquals("pg_20002", (results[0] as AccountLinkInfo).targetUserId)

        service.requestConnectSession("10001", "sid-1", "partner_game", 1, "trade", callback)
        ShopServerHost.idleUntil("the link page") { linkPage != null }
        assertTrue(linkPage!!.getString(DiabloUCWebViewFragment.URL)!!.contains("/account/link?targetBizId=partner_game"))

        val app = RuntimeEnvironment.getApplication()
        val page = WVWebView(app).apply {
            // The proxy is looked up by the callback_token that the link page was opened with,
            // which ties this web view to the pending request of user 10001.
            setTag(AccountLinkTagKeys.PROXY_TAG_KEY,
                AccountLinkCallbackManager.getInstance().getCallbackProxy(linkPage!!.getString("callback_token")))
        }
        WVJsBridge(app, page).dispatch("AccountLinkJsBridge", "linkSuccess",
            """{"targetUid":"pg_31","targetSid":"st-31"}""", "1")

        // Checked right after dispatch without waiting, so the bridge call is expected to deliver
        // linkSuccess to the callback before dispatch returns.
        assertEquals(2, results.size)
        assertEquals("pg_31", (results[1] as AccountLinkInfo).targetUserId)
        // The service's cache for user 10001 and partner_game now holds the session that the page
        // reported.
        assertEquals("st-31", service.getAccountLinkInfo("10001", "partner_game").targetSid)
    }
}
