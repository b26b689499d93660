package com.gallafen.mall.goodslist3.menu

import android.view.View
import androidx.fragment.app.DialogFragment
import app.resources.ResourceIdsBlockOne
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

    /** Waits until a dialog page of type [T] shows over [activity] and answers its window's views. */
    inline fun <reified T : DialogFragment> sheet(activity: MainHostActivity): View {
        ShopServerHost.idleUntil("the ${T::class.simpleName}") {
            activity.supportFragmentManager.fragments.any { it is T && it.dialog?.isShowing == true }
        }
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().first().dialog!!.window!!.decorView
    }

    /** Confirms the panel and waits until the goods list is back with a card that reads [shown]. */
    fun confirm(activity: MainHostActivity, page: GameIndexFragment, panel: GoodsOptionFragment, shown: String) {
        click(panel.requireView().findViewById(ResourceIdsBlockOne.confirmButton))
        ShopServerHost.idleUntil("the list again") { activity.currentFragment is GameIndexFragment }
        ShopServerHost.idleUntil("the filtered list") { findByText(page.requireView(), shown) != null }
    }
}
