package com.gallafen.mall.im.dialog

import android.app.Application
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.gcmall.imsdk.ImTestSessions
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.im.ImViewIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.dialog.userinfolist.UserInfoListDialogFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Q7: the chat's member list (router key user_info_list_dialog) lists the members of the
 * conversation that the IM server knows, with their names and whether they are online.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserInfoListDialogTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theChatsOnlineMembersAreListed() {
        val buyer = ImTestSessions.session("10001")
        ImTestSessions.session("10002")
        val cid = ImTestSessions.conversation(buyer, "10002").conversationIdentity.targetId

        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        GundamxFramework.getInstance().environment.startDialogFragment(UserInfoListDialogFragment::class.java.name,
            Bundle().apply { putString("targetId", cid); putString("dialogTitle", "选择要@的人") }, null)
        ShopServerHost.idleUntil("the dialog") { activity.supportFragmentManager.findFragmentByTag("dialog") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog!!
        val list = dialog.findViewById<RecyclerView>(ImViewIds.userInfoListRecycler)
        ShopServerHost.idleUntil("the members") {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            list.childCount == 2
        }
        assertEquals("选择要@的人", dialog.findViewById<TextView>(ImViewIds.userInfoListTitle).text.toString())
        val rows = (0 until 2).map { list.getChildAt(it) }
        assertEquals(listOf("测试买家", "测试卖家"), rows.map { it.findViewById<TextView>(ResourceIds.tvUserName).text.toString() })
        assertEquals(listOf("在线", "在线"), rows.map { it.findViewById<TextView>(ResourceIds.tvOnlineStatus).text.toString() })
    }
}
