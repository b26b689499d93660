/*
 * Binds a subscribe option row. The label goes into one text view, and the comma-separated value
 * is split and shown in another text view, joined by colored " | " separators.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.resources.ColorRes2
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.goodslist3.menu.bean.SubscribeItemBean
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class SubscribeGoodsOptionItemHolder(view: View) : ItemViewHolder<SubscribeItemBean>(view) {
    override fun setData(data: SubscribeItemBean?) {
        super.setData(data)
        val tvName = helper.getView(ResourceIdsBlockOne.subscribe_label) as TextView
        tvName.text = data?.label
        tvName.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        // Example: "a,b,c" shows as "a | b | c", with only the two separators colored. If the
        // value is null, the value view's text is not set.
        data?.value?.split(",")?.let {
            val subscribeStr = SpannableStringBuilder()
            for (i in it.indices) {
                subscribeStr.append(it[i])
                // A separator goes between pieces only, never after the last one.
                if (i < it.size - 1) {
                    val spanStart = subscribeStr.length
                    subscribeStr.append(" | ")
                    // The span covers only the separator text. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
                    // next appended piece from taking the separator color.
                    subscribeStr.setSpan(
                        ForegroundColorSpan(context.resources.getColor(ColorRes2.subscribe_separator)),
                        spanStart,
                        subscribeStr.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            val tvValue = helper.getView(ResourceIdsBlockOne.subscribe_value) as TextView
            tvValue.text = subscribeStr
        }
    }

    companion object {
        val LAYOUT_ID = ResourceIdsBlockTwo.item_subscribe_goods_option
    }
}
