/*
 * Binds one option search result tag, showing its name and selection style, and forwards clicks to
 * the adapter's OnItemClickListener.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.gallafen.mall.goodslist3.bean.OptionSearchBean
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import res.Ids

/**
 * 搜索结果标签：选中态用代码 `Typeface.BOLD`，点击时把 view、列表、位置和数据交给 onItemClicked。
 */
class OptionSearchResultViewHolder(itemView: View) : ItemViewHolder<OptionSearchBean>(itemView) {

    private val tvTag: TextView = itemView.findViewById(Ids.textView)

    override fun onBindItemData(data: OptionSearchBean?) {
        super.onBindItemData(data)
        tvTag.text = data?.name

        // A null item counts as unselected, so the tag goes back to the normal style.
        tvTag.isSelected = data?.isSelected ?: false
        tvTag.typeface = Typeface.defaultFromStyle(if (data?.isSelected == true) Typeface.BOLD else Typeface.NORMAL)

        // adapterPosition is read when the click happens, while data is the value captured at
        // bind. With no listener set, the click does nothing.
        itemView.setOnClickListener {
            @Suppress("UNCHECKED_CAST")
            val listener = listener as OnItemClickListener<OptionSearchBean>?
            listener?.onItemClicked(it, dataList, adapterPosition, data)
        }
    }
}
