/*
 * Checks that a goods card's promotion strip names the best promotion, and that tapping it opens a
 * price-detail dialog. The dialog shows the amount paid, the total discount, the original price
 * and one line per promotion. The promotion goes in as a JSON string on the goods' tag map and is
 * bound into a PromotionAreaView attached to a real MainHostActivity. The dialog fragment is then
 * read back from the activity's fragment manager.
 */
package com.gallafen.mall.goods.ui.widget

import host.AppHost
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.ui.dialog.PromotionDetailDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * A goods card's promotion strip shows the best promotion; tapping it opens the price detail
 * dialog, which lists what is paid, what each promotion takes off and the original price.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PromotionDetailTest {

    /**
     * The framework is started before each test and stopped after it, so every start has a
     * matching stop.
     */
    @Before
    fun start() {
        AppHost.startFramework()
    }

    @After
    fun tearDown() {
        AppHost.stopFramework()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun tappingThePromotionStripShowsThePriceDetail() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        // Runs the main looper's pending tasks so work posted during activity setup finishes
        // before the promotion view is built.
        ShadowLooper.idleMainLooper()
        // The numbers agree: 20.0 plus 10.5 gives the 30.5 total discount, and 118.5 less 30.5
        // gives the 88.0 paid.
        val promotion = mapOf(
            "totalDiscountAmount" to 30.5, "originPrice" to 118.5, "payAmount" to 88.0,
            "maxPromotion" to mapOf("name" to "店铺满减", "type" to "FULL_REDUCTION", "discountAmount" to 20.0),
            "promotionList" to listOf(
                mapOf("name" to "店铺满减", "type" to "FULL_REDUCTION", "discountAmount" to 20.0),
                mapOf("name" to "平台券", "desc" to "新人平台券", "type" to "COUPON", "discountAmount" to 10.5)
            )
        )
        val goods = GoodsListBean("9001").apply {
            // The promotion is set as the tag list under "promotion", holding one tag whose
            // valueInfo is the serialised map.
            tagMap = mutableMapOf("promotion" to listOf(GoodsListBean.GoodsTag().apply { valueInfo = JSON.toJSONString(promotion) }))
        }
        val area = PromotionAreaView(activity)
        (activity.window.decorView as ViewGroup).addView(area)
        // bindPromotion is expected to return true for this goods, and the strip then shows
        // maxPromotion's name.
        assertTrue(area.bindPromotion(goods))
        assertEquals("店铺满减", text(area, GoodsViewIds.tv_promotion_name))

        area.findViewById<View>(GoodsViewIds.promo_capsule).performClick()
        // The dialog fragment is committed through the main looper, so it is idled before the
        // lookup; single() fails the test unless exactly one such fragment exists.
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.fragments
            .filterIsInstance<PromotionDetailDialogFragment>().single().dialog!!
        val root = dialog.window!!.decorView
        // The expected formats differ: the paid amount has two decimals, while the original price,
        // the total and the per-line amounts keep the value as given, so 20.0 shows as 20.
        assertEquals("￥88.00", text(root, GoodsViewIds.tv_pay_amount))
        assertEquals("已减30.5", text(root, GoodsViewIds.tv_total_discount))
        assertEquals("￥118.5", text(root, GoodsViewIds.tv_origin_price))
        val lines = root.findViewById<LinearLayout>(GoodsViewIds.ll_promotion_list)
        // The second line is expected to show its desc 新人平台券 rather than its name, while the first
        // line has no desc and shows its name.
        assertEquals(
            listOf("店铺满减 减￥20", "新人平台券 减￥10.5"),
            (0 until lines.childCount).map {
                val line = lines.getChildAt(it)
                text(line, GoodsViewIds.tv_promo_name) + " " + text(line, GoodsViewIds.tv_promo_amount)
            }
        )

        root.findViewById<View>(GoodsViewIds.tv_close_confirm).performClick()
        ShadowLooper.idleMainLooper()
        // After the close button is clicked and the looper idled, no PromotionDetailDialogFragment
        // remains.
        assertEquals(0, activity.supportFragmentManager.fragments.filterIsInstance<PromotionDetailDialogFragment>().size)
    }
}
