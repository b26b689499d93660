package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import host.AppHost.click
import host.AppHost.findByText
import host.AppHost.openGameIndex
import host.ShopServerHost

/** The goods filter panel as the buyer reaches it: game [gameId]'s goods list, then its "筛选" tab. */
internal object FilterPanel {

    fun open(gameId: Long, firstCard: String): Triple<MainHostActivity, GameIndexFragment, GoodsOptionFragment> {
        val (activity, page) = openGameIndex(gameId)
        ShopServerHost.idleUntil("the list page") { page.currentFragment is GoodsListFragment3 }
        ShopServerHost.idleUntil("the goods cards") { findByText(page.requireView(), firstCard) != null }
        click(findByText(page.requireView(), "筛选")!!)
        ShopServerHost.idleUntil("the filter panel") { activity.currentFragment is GoodsOptionFragment }
        return Triple(activity, page, activity.currentFragment as GoodsOptionFragment)
    }

    /** Scrolls the panel to its group [groupKey] until [text] of that group shows, and clicks it. */
    fun clickInGroup(panel: GoodsOptionFragment, groupKey: String, text: String) {
        ShopServerHost.idleUntil("the $groupKey group") {
            panel.recyclerView?.scrollToPosition(panel.optionAdapter!!.dataList.indexOfFirst { it.groupKey == groupKey })
            findByText(panel.requireView(), text) != null
        }
        click(findByText(panel.requireView(), text)!!)
    }
}
