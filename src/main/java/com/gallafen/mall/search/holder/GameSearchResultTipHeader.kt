/*
 * Header row that shows a fixed search prompt followed by the bound string. A null string is
 * rendered by the template as "null", and a missing tv_tip view is simply skipped.
 */
package com.gallafen.mall.search.holder

import android.view.View
import android.widget.TextView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import app.resources2.IdRes2
import app.resources2.LayoutIds

/**
 * 搜索结果列表
 */
class GameSearchResultTipHeader(itemView: View) : ItemViewHolder<String>(itemView) {
    companion object {
        val LAYOUT = LayoutIds.search_result_tip_header
    }

    override fun onBindItemData(data: String?) {
        super.onBindItemData(data)
        val tipText = "继续在当前游戏搜索 $data"
        itemView.findViewById<TextView>(IdRes2.tv_tip)?.let {
            it.text = tipText
        }
    }
}
