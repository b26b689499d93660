/*
 * Opens the subscription manager through Navigation after InitGundamX has run, then waits on page
 * texts. The first test saves one search with a raw subscribe request whose travelContent is a
 * JSON array held as a string. It then expects the row to show label and value joined by a
 * full-width colon, deletes the row through its button and the confirmation dialog, and checks the
 * cancel answer and that the row is gone. The second test opens the page with nothing saved.
 */
package com.gallafen.mall.goodslist3.subscribe

import android.app.Application
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.r2.diablo.arch.component.navigation.Navigation
import com.taobao.tao.remotebusiness.MtopBusiness
import host.AppHost.click
import host.AppHost.findByText
import host.AppHost.runTask
import host.AppHost.startHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The subscription manager (router key subscribe_manager) lists the buyer's saved searches
 * with their conditions; deleting one, once confirmed, cancels it on the server and takes its row off the page;
 * with none, the page shows its empty state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscribeManagerFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun listsTheSavedSearchAndDeletesItOnConfirm() {
        // the buyer saved a search of game 101 on server 安卓一区 from the goods list
        val save = MtopRequest().apply {
            apiName = "mtop.jym.member.biz.subscribe.goodsListSearch"
            version = "1.0"
            // travelContent is itself a JSON string inside data. Its label "服 务 器" and value
            // "安卓一区" become the row text "服 务 器：安卓一区" looked up below.
            data = JSON.toJSONString(mapOf("gameId" to "101", "fcid" to "1", "platformId" to "1", "conditionId" to "s1",
                "travelContent" to """[{"label":"服 务 器","value":"安卓一区"}]"""))
        }
        assertEquals("SUCCESS", MtopBusiness.build(Mtop.instance("jym", RuntimeEnvironment.getApplication()), save).syncRequest().retCode)

        // The router is set up before the host starts, so that findPageType can resolve
        // subscribe_manager.
        runTask("InitGundamX")
        val activity = startHost()
        PageRouter.getIndexPage()
        Navigation.findPageType("subscribe_manager").jumpTo(Bundle())
        ShopServerHost.idleUntil("the manager page") { activity.currentFragment is SubscribeManagerFragment }
        val page = activity.currentFragment as SubscribeManagerFragment
        ShopServerHost.idleUntil("the saved search") { findByText(page.requireView(), "服 务 器：安卓一区") != null }
        assertTrue(findByText(page.requireView(), "星海远征 商品订阅") != null)

        // The first 删除 is the row's own button. The second is searched only inside the latest
        // dialog's decor view, so the confirmation is tapped rather than the row's button again.
        click(findByText(page.requireView(), "删除")!!)
        click(findByText(ShadowDialog.getLatestDialog().window!!.decorView, "删除")!!)
        // answerTo reads the answer recorded in answers for the cancel API.
        assertTrue(ShopServerHost.answerTo(answers, "mtop.jym.member.biz.subscribe.cancel").isApiSuccess)
        // The row's removal is awaited separately from the server answer.
        ShopServerHost.idleUntil("the row removed") { findByText(page.requireView(), "服 务 器：安卓一区") == null }
    }

    @Test
    fun withNoSavedSearchItShowsTheEmptyState() {
        runTask("InitGundamX")
        val activity = startHost()
        PageRouter.getIndexPage()
        Navigation.findPageType("subscribe_manager").jumpTo(Bundle())
        // The safe casts keep polling while the current fragment is not yet the manager or its
        // view is still null.
        ShopServerHost.idleUntil("the empty state") {
            (activity.currentFragment as? SubscribeManagerFragment)?.view?.let { findByText(it, "暂无订阅") } != null
        }
    }
}
