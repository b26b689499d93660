/*
 * Favours goods 9004 with a raw API call, then starts the host and opens the favourites page. From
 * the card's title view it climbs to the card and taps its picture. It then waits for
 * CoverBrosePicFragment and its DefaultBrowsePicFragment child and checks the picture file names.
 * Finally it taps btn_post and checks the url of the UcWebFragment that opens.
 */
package com.gallafen.mall.goodslist3.ui

import android.app.Application
import android.view.View
import com.alibaba.fastjson.JSON
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.picture.matisse.internal.ui.DefaultBrowsePicFragment
import com.taobao.tao.remotebusiness.MtopBusiness
import host.AppHost
import host.AppHost.findByText
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import page.router.JymPageRouter
import res.ViewIds

/**
 * A favoured goods card's picture opens the cover preview (router key goodsCoverBrosePic) on
 * the goods' pictures; its button hands the tap back and the goods' detail page opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoverBrosePicFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theCardPictureOpensThePreviewAndItsButtonTheDetail() {
        // the buyer favours 9004 (星海远征 新手号), which has two pictures
        val add = MtopRequest().apply {
            apiName = "mtop.jym.member.biz.favorite.goods.add"; version = "1.0"; data = JSON.toJSONString(mapOf("goodsId" to "9004"))
        }
        // If the favour is not saved, the test fails here instead of timing out on the page.
        assertEquals("SUCCESS", MtopBusiness.build(Mtop.instance("jym", RuntimeEnvironment.getApplication()), add).syncRequest().retCode)
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        JymPageRouter.favoritePage.jumpTo()
        ShadowLooper.idleMainLooper()
        var title: View? = null
        // also stores the found title view in title, so the card search can start from it.
        ShopServerHost.idleUntil("the favoured goods") { findByText(host.currentFragment!!.requireView(), "星海远征 新手号")?.also { title = it } != null }
        // Climbs from the title through its parents to the first view that contains goodsImage.
        // That view is this goods' card, so the click lands on 9004's picture and not on another
        // card's. first throws if no ancestor qualifies.
        val card = generateSequence(title) { it.parent as? View }.first { it.findViewById<View>(ViewIds.goodsImage) != null }
        card.findViewById<View>(ViewIds.goodsImage).performClick()

        ShopServerHost.idleUntil("the cover preview") { host.currentFragment is CoverBrosePicFragment }
        val preview = host.currentFragment as CoverBrosePicFragment
        ShopServerHost.idleUntil("its pictures") {
            preview.childFragmentManager.fragments.any { it is DefaultBrowsePicFragment && it.view != null }
        }
        val pics = preview.childFragmentManager.fragments.filterIsInstance<DefaultBrowsePicFragment>().first()
        // Keeps only the text after the last '/' and before '?', so the image host and any query
        // do not matter. The order must be 9004-1 and then 9004-2.
        assertEquals(listOf("9004-1.png", "9004-2.png"),
            pics.bundleArguments.getStringArrayList("urls")!!.map { it.substringAfterLast('/').substringBefore('?') })

        AppHost.click(preview.requireView().findViewById(app.resources.ResourceIdsBlockOne.btn_post))
        ShopServerHost.idleUntil("the detail page") { host.currentFragment is UcWebFragment }
        // The url is compared without its query string.
        assertEquals("https://m.shop.example/goods/9004", (host.currentFragment as UcWebFragment).bundleArguments.getString("url")!!.substringBefore('?'))
    }
}
