/*
 * Records the selected page position on the browser fragment and logs a statistics event for each
 * page selection; scroll callbacks do nothing.
 */
package com.gallafen.mall.goodslist3.ui

import androidx.viewpager.widget.ViewPager
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.mall.goodslist3.utils.buildGoodsListStat

class GoodBrowserPageChangeListener(
    private val fragment: GoodBrowserFragment
) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        fragment.position = position

        // 数据埋点
        val bizParams = fragment.params ?: return
        bizParams.buildGoodsListStat(
            true,
            null,
            position + 1,
            fragment.goodsListBean
        )?.apply {
            setPageInfo(
                fragment.bizLogPageName?.buildSpmRaw(
                    block = "img",
                    position = "0"
                ),
                fragment
            )
            fragment.parentPosition?.let {
                // parentPosition is zero-based, so a parent at 0 is logged as card_position 1.
                addArg("card_position", it.toInt() + 1)
            }
            if (fragment.spmUrl != null) {
                addArg("spm_url", fragment.spmUrl)
            }
        }?.commit2()

    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
