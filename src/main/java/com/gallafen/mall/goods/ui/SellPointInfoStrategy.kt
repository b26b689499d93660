/*
 * Shows a goods item's "sellPoints" tags as TextViews in a FlowLayout and hides the container when
 * there are none. refreshTagItem first appends the sell point names to the item's "goods_tag"
 * stat. It then reuses or inflates one child per sell point, and bindItemData sets the size, the
 * text and a default orange. A final pass recolors every child with extInfo.sellPointColor, or
 * with the same orange when that color is missing or empty.
 */
package com.gallafen.mall.goods.ui

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.api.GoodsItemDisplayTagInfoStrategy
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.ui.FlowLayout
import com.gallafen.mall.utils.ColorUtils
import com.r2.diablo.arch.library.base.util.ViewUtils

class SellPointInfoStrategy : GoodsItemDisplayTagInfoStrategy {
    private fun bindItemData(view: View?, tag: GoodsListBean.GoodsTag, tagTextSize: Float) {
        // Styling only happens when the item layout's root is a TextView; any other root is left
        // as it is.
        val txtTag = view as? TextView
        txtTag?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagTextSize)
        txtTag?.text = tag.tagName

        val color = "#FF8800"
        txtTag?.setTextColor(Color.parseColor(color))
    }

    override fun refreshTagItem(
        tagItemContainer: FlowLayout,
        iGoodsListBean: IGoodsListBean,
        tagTextSize: Float
    ) {
        val goodsListBean = iGoodsListBean.goodListBean
        if (goodsListBean.tagMap == null) {
            tagItemContainer.visibility = View.GONE
            return
        }
        tagItemContainer.visibility = View.VISIBLE
        val sellPoints = goodsListBean.tagMap?.get("sellPoints")
        
        // 将卖点信息添加到统计参数中
        val stats = goodsListBean.statArgs
        val tagBeforeAdd = stats?.get("goods_tag")
        val curStatTags = sellPoints?.joinToString("|") { it.tagName }
        val finalStatTags = if (tagBeforeAdd == null) curStatTags else {
            "${tagBeforeAdd}|${curStatTags}"
        }
        // Skips the write if these names are already the whole value or its tail. With goods_tag
        // "A|X|Y" and sell points X and Y nothing changes, so repeated binds don't grow the stat.
        val alreadyAdded = tagBeforeAdd == curStatTags || "$tagBeforeAdd".endsWith("|$curStatTags")
        if (!curStatTags.isNullOrEmpty() && !alreadyAdded) stats?.put("goods_tag", finalStatTags)

        // The stat is written before this check, and only when there are sell points to add.
        if (sellPoints.isNullOrEmpty()) {
            tagItemContainer.visibility = View.GONE
            tagItemContainer.removeAllViews()
            return
        }

        tagItemContainer.setModel(1)
        tagItemContainer.setItemSpacing(ViewUtils.dipToPxInt(4f))
        val dataSize = sellPoints.size
        // 移除多余的view
        if (tagItemContainer.childCount > dataSize) {
            // Surplus children are removed so the recolor loop below covers exactly the sell point
            // views.
            tagItemContainer.removeViews(dataSize, tagItemContainer.childCount - dataSize)
        }
        sellPoints.forEachIndexed { index, tag ->
            var viewItemPrepare = tagItemContainer.getChildAt(index)
            if (viewItemPrepare == null) {
                viewItemPrepare = LayoutInflater.from(
                    tagItemContainer.context
                ).inflate(
                    GoodsLayouts.itemSellPointTag,
                    null
                )
                tagItemContainer.addView(viewItemPrepare)
            }
            this.bindItemData(viewItemPrepare, tag, tagTextSize)
        }
        // An empty or missing sellPointColor falls back to #FF8800, and parseColorSafe is given
        // that same value as its fallback.
        val sellPointColor = goodsListBean.extInfo?.sellPointColor?.takeIf { it.isNotEmpty() }
        val color =
            sellPointColor?.let { ColorUtils.parseColorSafe(it, Color.parseColor("#FF8800")) }
                ?: Color.parseColor("#FF8800")
        for (i in 0 until tagItemContainer.childCount) {
            val childView = tagItemContainer.getChildAt(i)
            val layout = childView as? TextView
            layout?.setTextColor(color)
        }
    }
}
