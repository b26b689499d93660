/*
 * Binds a list of ItemBean entries to the AnnouncementView reached through helper and reports a
 * statistic each time that view's listener fires for an item. The report carries a "textlink"
 * block position plus the item's url, id, names and title.
 */
package com.gallafen.mall.main3.viewholder

import android.view.View
import com.gallafen.mall.main3.bean.ItemBean
import com.gallafen.mall.main3.view.AnnouncementView
import com.gallafen.mall.stat.LogViewHolder
import vd.LayoutIds
import vd.ViewIds
import app.home.HomeStatReporter
import app.home.StatBean

class AnnouncementViewHolder(itemView: View) : LogViewHolder<List<ItemBean>>(itemView) {

    companion object {
        private val LAYOUT = LayoutIds.g
        fun getLayout(): Int {
            return LAYOUT
        }
    }

    /**
     * The listener is attached before setData, and both calls look up the same view id.
     */
    override fun onBindData(data: List<ItemBean>?) {
        super.onBindData(data)
        (helper.b<AnnouncementView>(ViewIds.b)).setListener { item, index ->
            HomeStatReporter.reportStat(true, StatBean().apply {
                // The listener's index is shifted by one, so index 0 is reported as position 1 in
                // both spm and position.
                spm = HomeStatReporter.buildBlockPosition("textlink", "${index + 1}")
                url = item?.targetUrl
                itemId = item?.id.toString()
                itemName = item?.corner
                extraTag = item?.title
                position = index + 1
                crowdLabelId = item?.davinciId
                crowdLabelName = item.davinciName
            }, item.hashCode())
        }
        (helper.b<AnnouncementView>(ViewIds.b)).setData(data)
    }
}
