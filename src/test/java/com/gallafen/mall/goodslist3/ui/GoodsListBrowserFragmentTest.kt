/*
 * Opens game 101's index, climbs from the card title of 9004 to the view holding ivSingleIcon and
 * taps it. It then waits through three nested fragments for the picture browser to show three
 * images. The test checks the goods id, the starting pager page, the tab texts and the image urls.
 * Last, tvDetail must open a UcWebFragment on the goods' page.
 */
package com.gallafen.mall.goodslist3.ui

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.picture.matisse.internal.ui.DefaultBrowsePicFragment
import host.AppHost
import host.AppHost.findByText
import host.AppHost.openGameIndex
import host.ShopServerHost
import jym.sephiroth.android.library.imagezoom.ImageViewTouch
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import res.R
import resources.DialogViewIds

/**
 * A tap on a goods card's picture opens the big-picture browser on that goods; its page shows
 * the goods' pictures in the report and seller tabs, and 查看详情 opens the goods' detail page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoodsListBrowserFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    /**
     * Walks the view tree depth first and collects every ImageViewTouch in child order. Views that
     * are neither an image nor a group add nothing.
     */
    private fun images(view: View): List<ImageViewTouch> = when (view) {
        is ImageViewTouch -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { images(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun cardPictureOpensTheGoodsPicturesAndTheDetailButtonItsDetailPage() {
        val (activity, index) = openGameIndex(101)
        var title: View? = null
        ShopServerHost.idleUntil("the goods card") { findByText(index.requireView(), "星海远征 新手号")?.also { title = it } != null }
        // The first ancestor of the title that holds ivSingleIcon is the card, so the tap opens
        // this goods and not a neighbouring one.
        val card = generateSequence(title) { it.parent as? View }.first { it.findViewById<View>(GoodsViewIds.ivSingleIcon) != null }
        card.findViewById<View>(GoodsViewIds.ivSingleIcon).performClick()

        var pics: DefaultBrowsePicFragment? = null
        // Each poll looks up the browser, its resumed GoodBrowserFragment and that page's
        // DefaultBrowsePicFragment with a view. It waits until that fragment shows exactly 3
        // images: one report picture and two seller pictures. pics is set inside the poll so it
        // can be used afterwards.
        ShopServerHost.idleUntil("the browser page's pictures") {
            val browser = activity.currentFragment as? GoodsListBrowserFragment
            val page = browser?.childFragmentManager?.fragments?.filterIsInstance<GoodBrowserFragment>()?.firstOrNull { it.isResumed }
            pics = page?.childFragmentManager?.fragments?.filterIsInstance<DefaultBrowsePicFragment>()?.firstOrNull { it.view != null }
            pics?.view?.let { images(it).size } == 3
        }
        val page = pics!!.parentFragment as GoodBrowserFragment
        assertEquals("9004", page.goodsListBean?.goodsId)
        // one report picture, two seller pictures: the seller tab, having more, opens on its first
        val root = pics!!.requireView()
        val pager = root.findViewWithTag<ViewPager>("picViewPager")
        // The report's single picture sits at index 0, so index 1 is the seller's first picture,
        // which matches "卖家上传1/2".
        assertEquals(1, pager.currentItem)
        assertEquals("验号报告", root.findViewById<TextView>(DialogViewIds.tv_report).text.toString())
        assertEquals("卖家上传1/2", root.findViewById<TextView>(DialogViewIds.tv_seller).text.toString())
        // Compared as sets, so the order in which views are laid out does not matter. Each image
        // carries its url in the tag_img_url tag.
        assertEquals(
            setOf("9004-r1.png", "9004-1.png", "9004-2.png").map { "https://img.shop.example/goods/$it" }.toSet(),
            images(root).map { it.getTag(DialogViewIds.tag_img_url) }.toSet()
        )

        AppHost.click(page.requireView().findViewById(R.id.tvDetail))
        // The test waits only until the browser is no longer on top. The cast then fails the test
        // if anything other than UcWebFragment opened.
        ShopServerHost.idleUntil("the detail page") { activity.currentFragment !is GoodsListBrowserFragment }
        val detail = activity.currentFragment as UcWebFragment
        assertEquals("https://m.shop.example/goods/9004", detail.bundleArguments.getString("url")!!.substringBefore('?'))
    }
}
