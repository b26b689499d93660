/*
 * Renders one keyword row and sends its events to a listener that is looked up once through
 * getListener() and cached. onBindData shows the keyword and uses canRemove to choose whether the
 * remove area or the whole row takes clicks. onVisibleToUser calls the same listener when the row
 * is shown. Every callback passes data.cardPosition together with itemPosition.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import resources.LayoutIds
import resources.ViewIds

import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordData
import com.gallafen.mall.stat.LogViewHolder

class GoodsEmptyLessKeywordHolder(itemView: View) :
        LogViewHolder<EmptyLessKeywordData>(itemView) {
    /**
     * Set on the first getListener() lookup, in onBindData or onVisibleToUser; while it is null,
     * every callback is skipped.
     */
    private var listener: EmptyLessKeywordListener? = null
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        if (listener == null) {
            listener = getListener() as EmptyLessKeywordListener?
        }
        val listener = this.listener
        if (listener != null) {
            // No null check here, so this relies on onBindData having bound non-null data before
            // the row is shown.
            val keywordData: EmptyLessKeywordData = data
            listener.onKeywordRemove(keywordData, data.cardPosition, itemPosition)
        }
    }

    override fun onBindData(data: EmptyLessKeywordData?) {
        super.onBindData(data)
        // Returns before any view is touched, so a null bind leaves a recycled row's old keyword
        // and handlers in place.
        if (data == null) {
            return
        }
        if (listener == null) {
            listener = getListener() as EmptyLessKeywordListener?
        }
        val tvKeyword = itemView.findViewById<TextView>(ViewIds.tv_keyword)
        tvKeyword.text = data.keyword
        val llRemove = itemView.findViewById<FrameLayout>(ViewIds.ll_remove)
        llRemove.visibility = if (data.canRemove) View.VISIBLE else View.GONE
        // With canRemove the row-level click listener is cleared, so a recycled view from the
        // other mode keeps no stale handler.
        if (data.canRemove) {
            itemView.setOnClickListener(null)
            llRemove.setOnClickListener(View.OnClickListener {
                listener?.onKeywordClick(data, data.cardPosition, itemPosition)
            })
        } else {
            itemView.setOnClickListener(View.OnClickListener {
                listener?.onKeywordExposure(data, data.cardPosition, itemPosition)
            })
        }
    }

    companion object {
        private val LAYOUT = LayoutIds.item_goods_empty_less_keyword
        val layout: Int
            get() = LAYOUT
    }
}
