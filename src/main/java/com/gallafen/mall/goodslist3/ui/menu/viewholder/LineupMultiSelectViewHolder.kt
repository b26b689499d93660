/*
 * Binds a multi-select option tag. Long hyphenated names are broken onto separate lines, and
 * selection sets both the view's selected state and a bold typeface. A click passes the whole data
 * list and this position to an OnSelectListener.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import res.Ids

/**
 * 多选标签：选中时 [TextView.setSelected] 并使用 [Typeface.BOLD]。
 * 名称超过 5 个字符且含“-”时，按“-”拆分换行显示。
 */
class LineupMultiSelectViewHolder(item: View) : ItemViewHolder<ConditionOptionNodeDTO>(item) {

    interface OnSelectListener {
        fun onSelect(goodsOptionTagBean: List<ConditionOptionNodeDTO>?, position: Int)
    }

    override fun onBindItemData(item: ConditionOptionNodeDTO?) {
        super.onBindItemData(data)
        val tv = helper.b(Ids.textView) as TextView

        val name = item?.name
        // Only names longer than five characters that contain a hyphen are split. For "abc-def"
        // the loop builds "abc-\ndef-\n", the delete removes the hyphen before the final newline,
        // and trim leaves "abc-\ndef", so every line except the last keeps its hyphen.
        if (name != null && name.length > 5 && name.contains("-")) {
            val split = name.split("-".toRegex())
            val sb = StringBuilder()
            for (value in split) {
                sb.append("$value-\n")
            }
            if (sb.length > 1) {
                sb.delete(sb.length - 2, sb.length - 1)
            }
            tv.text = sb.trim().toString()
        } else {
            // A null item or a null name shows an empty string.
            tv.text = item?.name?.trim().orEmpty()
        }

        // A null item counts as unselected, so a recycled view goes back to the normal style.
        tv.isSelected = item?.isSelected ?: false
        tv.typeface = Typeface.defaultFromStyle(if (item?.isSelected == true) Typeface.BOLD else Typeface.NORMAL)
        // The list sent is the adapter's dataList cast to a List of ConditionOptionNodeDTO, or
        // null if it is not a List. If no OnSelectListener is set, the click is ignored.
        helper.a().setOnClickListener {
            val listener = listener as? OnSelectListener ?: return@setOnClickListener
            @Suppress("UNCHECKED_CAST")
            listener.onSelect(dataList as? List<ConditionOptionNodeDTO>, itemPosition)
        }
    }
}
