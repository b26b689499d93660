/*
 * Binds one ranking entry of a game goods list to its item view and reports clicks and delayed
 * visibility to a RankingItemListener. onBindData fills the title, price, rank value and list name
 * from topRankInfoResp, loads two icons from rankStyle, then attaches a click handler; each part
 * is skipped when its source object is null. Every method, the click handler included, first asks
 * InstrumentAPI whether $surgeonFlag supports its key and, if so, passes its arguments to that
 * object's dispatch and returns without running its own body.
 */
package com.gallafen.mall.goodslist3.game.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.game.GamePriceFormatter
import com.gallafen.mall.goodslist3.game.bean.DeliverItem
import com.gallafen.mall.goodslist3.game.bean.GameZoneRankStyleItem
import com.gallafen.mall.goodslist3.game.bean.RankingItem
import com.gallafen.mall.stat.LogViewHolder

class GameRankingItemHolder(view: View) : LogViewHolder<DeliverItem<RankingItem?>?>(view) {
    /**
     * Holds the item from the latest bind; it becomes null when the bind receives null data or a
     * wrapper with null data.
     */
    private var mItemBean: RankingItem? = null
    override fun onBindData(data: DeliverItem<RankingItem?>?) {
        val iSurgeon: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(iSurgeon, "-601340527")) {
            iSurgeon!!.`surgeon$dispatch`("-601340527", arrayOf<Any?>(this, data))
            return
        }
        super.onBindData(data)
        mItemBean = data?.data
        if (data != null && data.data != null) {
            val top = data.data!!.topRankInfoResp
            if (top != null) {
                val tvProductName = helper.b(ResourceIdsBlockOne.tvRankItemTitle) as TextView
                tvProductName.text = top.itemTitle
                // A null or empty price skips formatPrice and passes an empty string for the price
                // view instead.
                if (!TextUtils.isEmpty(top.itemPrice)) {
                    val tvPrice = helper.b(ResourceIdsBlockOne.tvRankItemPrice) as TextView
                    tvPrice.text = GamePriceFormatter.formatPrice(top.itemPrice, 12)
                } else {
                    helper.f(ResourceIdsBlockOne.tvRankItemPrice, "")
                }
                // When extInfo is null or has no rankVal entry, an empty string is used.
                helper.f(ResourceIdsBlockOne.tvRankValue, top.extInfo?.get("rankVal") ?: "")
                helper.f(ResourceIdsBlockOne.tvRankListName, top.rankListName + "榜")
            }
        }
        // The icons depend only on rankStyle, so a row can show icons without text, or text
        // without icons.
        if (data != null && data.data != null) {
            val bean: GameZoneRankStyleItem? = data.data!!.rankStyle
            if (bean != null) {
                val iv1 = helper.b(ResourceIdsBlockOne.ivRankIcon1) as ImageView
                ImageUtils.displayImageWithOptions(iv1, bean.icon1, ImageUtils.getDefaultOptions())
                val iv2 = helper.b(ResourceIdsBlockOne.ivRankIcon3) as ImageView
                ImageUtils.displayImageWithOptions(iv2, bean.icon3, ImageUtils.getDefaultOptions())
            }
        }
        // The handler is replaced on every bind and captures that bind's data, so a reused holder
        // reports the item it currently shows. itemPosition is read at click time.
        itemView.setOnClickListener { view: View? ->
            val iSurgeon: ISurgeon? = `$surgeonFlag`
            if (InstrumentAPI.support(iSurgeon, "-1449904541")) {
                iSurgeon!!.`surgeon$dispatch`("-1449904541", arrayOf<Any?>(this, data, view))
                return@setOnClickListener
            }
            (listener as RankingItemListener?)?.onItemClick(data?.data, itemPosition)
        }
    }

    /**
     * A null listener means no show event is reported.
     */
    override fun onVisibleToUserDelay() {
        val iSurgeon: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(iSurgeon, "-1663807286")) {
            iSurgeon!!.`surgeon$dispatch`("-1663807286", arrayOf<Any?>(this))
            return
        }
        (listener as RankingItemListener?)?.onItemShow(data?.data, itemPosition)
    }

    companion object {
        private val LAYOUT_ID: Int = ResourceIdsBlockTwo.gameRankingItemLayout

        // Assigned at runtime by the Surgeon hotfix framework.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        /**
         * Returns LAYOUT_ID unless the flag supports this key, in which case the dispatched result
         * is cast to Int.
         */
        fun getLayoutId(): Int {
            val iSurgeon: ISurgeon? = `$surgeonFlag`
            return if (InstrumentAPI.support(iSurgeon, "-444918683")) {
                iSurgeon!!.`surgeon$dispatch`("-444918683", arrayOf<Any?>(this)) as Int
            } else {
                LAYOUT_ID
            }
        }
    }
}
