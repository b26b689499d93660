package com.gallafen.mall.userdetail

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.usercenter.UserCenterFragment
import com.gallafen.mall.usercenter.UserCenterIds
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.AppHost
import host.AppHost.findByText
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * S8: tapping the header of the 我的 tab opens the user's profile page (router key userDetail),
 * which shows the nickname that the server's user detail answers; a new nickname saved on the
 * nickname page goes to the passport and comes back to the profile page; an avatar picked from the
 * passport's list becomes the user's avatar.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h1200dp")
class UserDetailFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    private lateinit var host: MainHostActivity

    @Before
    fun start() {
        ShopServerHost.start(answers)
        ShopServerHost.logIn()
    }

    @After
    fun tearDown() {
        // the tests after this one start signed out
        ShopServerHost.logOut()
        ShopServerHost.stop()
    }

    @Test
    fun theHeaderOpensTheProfileWithTheServersNickname() {
        val nickname = openProfile().requireView().findViewById<TextView>(UserCenterIds.nicknameText)
        assertEquals("测试买家", nickname.text.toString())
    }

    @Test
    fun aNewNicknameIsSavedAndShown() {
        val profile = openProfile()
        profile.requireView().findViewById<View>(UserCenterIds.nicknameText).performClick()
        ShopServerHost.idleUntil("the nickname page") { host.currentFragment is ChangeNicknameFragment }
        val page = host.currentFragment as ChangeNicknameFragment
        page.requireView().findViewById<EditText>(UserCenterIds.etNickname).setText("新的昵称")
        findByText(page.requireView(), "确定")!!.performClick()
        ShopServerHost.idleUntil("the profile page again") { host.currentFragment === profile }
        val nickname = profile.requireView().findViewById<TextView>(UserCenterIds.nicknameText)
        ShopServerHost.idleUntil("the new nickname") { nickname.text.toString() == "新的昵称" }
        ShopServerHost.answerTo(answers, "mtop.ieu.member.passport.security.updateUserNickname")
    }

    @Test
    fun aPickedAvatarIsSavedAsTheUsersAvatar() {
        val profile = openProfile()
        profile.requireView().findViewById<View>(UserCenterIds.avatarImage).performClick()
        ShadowLooper.idleMainLooper()
        nextHost()
        ShopServerHost.idleUntil("the avatar page") { host.currentFragment is SelectAvatarFragment }
        val page = host.currentFragment as SelectAvatarFragment
        val list = page.requireView().findViewById<RecyclerView>(UserCenterIds.avatarList)
        ShopServerHost.idleUntil("the server's avatars") { list.childCount == 3 }
        list.getChildAt(1).performClick()
        page.requireView().findViewById<View>(UserCenterIds.confirm).performClick()
        ShopServerHost.idleUntil("the avatar saved") { ShadowToast.getTextOfLatestToast() == "头像更新成功" }
        val user = ServiceLocator.get(ILoginService::class.java).userInformation!!
        assertEquals("https://img.shop.example/avatar/dog.png", user.avatar)
    }

    /** Opens the 我的 tab as the home page does and taps its header, as a person would. */
    private fun openProfile(): UserDetailFragment {
        AppHost.runTask("InitGundamX")
        host = AppHost.startHost()
        PageRouter.getIndexPage().toAction(Bundle().apply { putString("tab", "mine") }).jumpTo()
        ShadowLooper.idleMainLooper()
        nextHost()
        val index = host.supportFragmentManager.fragments.first { it is IndexFragment } as IndexFragment
        ShopServerHost.idleUntil("the user centre") {
            (index.currentFragment as? UserCenterFragment)?.view?.let { findByText(it, "测试买家") } != null
        }
        index.currentFragment!!.requireView().findViewById<View>(UserCenterIds.loginLayout).performClick()
        ShadowLooper.idleMainLooper()
        nextHost()
        ShopServerHost.idleUntil("the profile page") { host.currentFragment is UserDetailFragment }
        val page = host.currentFragment as UserDetailFragment
        val nickname = page.requireView().findViewById<TextView>(UserCenterIds.nicknameText)
        ShopServerHost.idleUntil("the nickname") { nickname.text.isNotEmpty() }
        return page
    }

    /** The router hands a page to a new host activity as Android would start it. */
    private fun nextHost() {
        shadowOf(host.application).nextStartedActivity?.let {
            host = Robolectric.buildActivity(MainHostActivity::class.java, it).setup().get()
        }
    }
}
