package com.gallafen.mall.usercenter

import android.app.Application
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The user-center service, found by its interface as the chat pages find it, loads the users
 * asked for within one batch from the server (asks of another bizType in a batch of their own) and
 * answers an unknown uid with no user; it asks only for a logged-in user, so the buyer logs in
 * through the passport first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserCenterServiceTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        ShopServerHost.start(answers)
        ShopServerHost.logIn()
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun loadsTheUsersAskedForInOneBatch() {
        val got = mutableMapOf<String, IMUserInfo?>()
        val service = ServiceLocator.getService(IUserCenterService::class.java)
        for (uid in listOf("10002", "99999")) {
            service.getUserInfoViaUid(uid, object : LoadUserCallback {
                override fun onGetUser(userInfo: IMUserInfo?) {
                    got[uid] = userInfo
                }
            })
        }
        // the batch goes out 200 ms after the first ask
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        ShopServerHost.idleUntil("the users") { got.size == 2 }

        assertEquals("测试卖家", got["10002"]?.name)
        assertNull(got["99999"])
        assertEquals(1, answers.count { it.first == "mtop.jym.imserver.im.userlist.get" })
    }

    @Test
    fun asksOfTwoBizTypesWithinOneBatchEachGetTheUser() {
        val got = mutableMapOf<String, IMUserInfo?>()
        val service = ServiceLocator.getService(IUserCenterService::class.java)
        for (bizType in listOf("1", "2")) {
            service.extension = mapOf("bizType" to bizType, "bizId" to "7001")
            service.getUserInfoViaUid("10002", object : LoadUserCallback {
                override fun onGetUser(userInfo: IMUserInfo?) {
                    got[bizType] = userInfo
                }
            })
        }
        service.extension = null
        // each bizType goes out in its own batch, the second 200 ms after the first is answered
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        ShopServerHost.idleUntil("the first batch") { got.isNotEmpty() }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        ShopServerHost.idleUntil("the users") { got.size == 2 }

        assertEquals("测试卖家", got["1"]?.name)
        assertEquals("测试卖家", got["2"]?.name)
    }

    @Test
    fun aLoggedOutAskIsAnsweredWithNoUser() {
        ShopServerHost.logOut()
        var answered = false
        ServiceLocator.getService(IUserCenterService::class.java).getUserInfoViaUid("10003", object : LoadUserCallback {
            override fun onGetUser(userInfo: IMUserInfo?) {
                answered = userInfo == null
            }
        })
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        ShopServerHost.idleUntil("the answer") { answered }
    }
}
