/*
 * Binds a recommendation card made of a title, a "more" action and an inner list of goods.
 * onBindData builds the inner adapter on first use from factory, which registers
 * GoodsRecommendItemHolder for every row. It then wraps each goods entry with the card's position
 * and title, so each row can report clicks and exposures for its card. Card-level clicks and
 * exposures go to the listener, cast to GoodsRecommendCardListener.
 */
package com.gallafen.mall.goods.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.GoodsRecommendCardListener
import com.gallafen.mall.goods.api.bean.GoodsRecommendCardData
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

class GoodsRecommendCardHolder(itemView: View) : LogViewHolder<GoodsRecommendCardData>(itemView) {

    /**
     * Holds the last non-null card bound. A null bind keeps the previous one, and onVisibleToUser
     * reports exposure only once one exists.
     */
    private var goodsRecommendCardData: GoodsRecommendCardData? = null
    private var adapter: RecyclerViewAdapter<MelteVioInfo>? = null

    override fun onBindData(data: GoodsRecommendCardData?) {
        super.onBindData(data)
        // The adapter is created before the null check, once per holder, and reused for every
        // later bind.
        if (adapter == null) {
            adapter = RecyclerViewAdapter(context, factory)
            itemView.findViewById<RecyclerView>(GoodsViewIds.recommend_card_list).adapter = adapter
        }

        data ?: return

        goodsRecommendCardData = data

        itemView.findViewById<TextView>(GoodsViewIds.tvTitle).text = data.title
        itemView.findViewById<TextView>(GoodsViewIds.card_more).setOnClickListener {
            recommendListener?.otherItemClick(data, itemPosition)
        }

        // A null goodsList becomes an empty list, which clears rows left from an earlier card. A
        // null title becomes "".
        adapter?.setAll(data.goodsList?.map {
            MelteVioInfo(itemPosition, data.title ?: "", it)
        } ?: emptyList())
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        val safeGoodsList = goodsRecommendCardData ?: return
        (listener as GoodsRecommendCardListener?)?.onExposure(safeGoodsList, itemPosition)
    }

    private val factory by lazy {
        ItemViewHolderFactory<MelteVioInfo>(object : ItemViewHolderFactory.PositionToViewTypeConverter<MelteVioInfo> {
            // Every row maps to view type 0, the only type registered below.
            override fun convert(entityList: List<MelteVioInfo>, position: Int): Int {
                return 0
            }

        }).apply {
            add(0, GoodsRecommendItemHolder.getLayout(), GoodsRecommendItemHolder::class.java, recommendListener)
        }
    }

    /**
     * The cast runs once, on the first read from factory. onVisibleToUser instead casts listener
     * afresh each time.
     */
    private val recommendListener by lazy {
        listener as GoodsRecommendCardListener?
    }

    companion object {
        fun getLayout(): Int {
            return GoodsLayouts.goods_recommend_list
        }

        fun getCardLayout(): Int {
            return GoodsLayouts.goods_recommend_card
        }
    }

}
