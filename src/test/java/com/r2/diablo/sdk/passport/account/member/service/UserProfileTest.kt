package com.r2.diablo.sdk.passport.account.member.service

import account.PassportAccount
import android.app.Application
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserProfileTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun setUp() {
        ShopServerHost.start(answers)
        ShopServerHost.logIn()
    }

    @After
    fun tearDown() {
        ShopServerHost.stop()
    }

    /**
     * Makes the callback lookup blocking: it idles until onData sets found. A null answer leaves
     * found null, so the wait goes on, and onError fails the test at once.
     */
    private fun findUserProfile(forceRemote: Boolean): QueryUserInfo {
        var found: QueryUserInfo? = null
        PassportAccount.getInstance().memberComponent.findUserProfile(forceRemote, object : IDataCallback<QueryUserInfo> {
            override fun onData(data: QueryUserInfo?) {
                found = data
            }

            override fun onError(code: String?, errorMsg: String?, vararg args: Any?) = throw AssertionError("$code $errorMsg")
        })
        ShopServerHost.idleUntil("the profile") { found != null }
        return found!!
    }

    /**
     * The member component's profile: a forced query asks the server and keeps what it
     * answers; the next plain query is answered from what was kept, without asking again.
     */
    @Test
    fun profileIsQueriedOnceAndThenServedFromWhatWasKept() {
        // Counts under the list's lock. The baseline before keeps queries made during setUp out of
        // the count.
        val queries = { synchronized(answers) { answers.count { it.first.endsWith(".queryUserBasicInfo") } } }
        val before = queries()
        assertEquals("测试买家", findUserProfile(true).nickName)
        assertEquals(before + 1, queries())
        assertEquals("测试买家", findUserProfile(false).nickName)
        // Still before + 1, because the plain lookup made no server call.
        assertEquals(before + 1, queries())
    }
}
