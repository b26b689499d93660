/*
 * Binds one goods tag: its name as text, a text color taken from the tag style, a fixed background
 * and an optional icon. Every view is looked up and then used through null-safe calls.
 */
package com.gallafen.mall.goods.ui

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.GoodsDrawables
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.utils.ColorUtils
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView

class GoodsTagHolder(itemView: View) : LogViewHolder<GoodsListBean.GoodsTag>(itemView) {

    override fun onBindData(data: GoodsListBean.GoodsTag?) {
        super.onBindData(data)
        val safeData = data ?: return
        bindItemData(safeData)
    }

    /**
     * tagTextSize defaults to 10 and is applied in dp units.
     */
    private fun bindItemData(tag: GoodsListBean.GoodsTag, tagTextSize: Float = 10F) {
        itemView.findViewById<LinearLayout>(GoodsViewIds.tag_layout)?.let {
            it.setBackgroundResource(GoodsDrawables.bg_goods_tag)
        }
        val textView = itemView.findViewById<TextView>(GoodsViewIds.tag_text_view)
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagTextSize)
        textView?.text = tag.tagName
        // Joins the alpha and RGB parts, so "FF" and "1A2B3C" give "FF1A2B3C", which is then
        // prefixed with #. A null tagStyle yields null and leaves the text color unchanged.
        val frontColorRgb = tag.tagStyle?.let { item ->
            "${item.frontA}${item.frontRgb}"
        }
        if (!TextUtils.isEmpty(frontColorRgb)) {
            // Along with the color string, the parser receives the tag name plus "_font" and a
            // fallback color int.
            val tagColor = ColorUtils.parseTagColor("#$frontColorRgb", "${tag.tagName}_font", -15304705)
            textView?.setTextColor(tagColor)
        }
        val iconView = itemView.findViewById<AGImageView>(GoodsViewIds.tag_icon_view)
        // The icon is loaded and shown only when the URL is non-empty. Otherwise it is set to
        // GONE, which removes it from the layout.
        if (!TextUtils.isEmpty(tag.tagImageUrl)) {
            ImageUtils.displayImage(iconView, tag.tagImageUrl)
            iconView?.visibility = View.VISIBLE
        } else {
            iconView?.visibility = View.GONE
        }
    }

    companion object {
        fun getLayout(): Int {
            return GoodsLayouts.goods_tag_item
        }
    }
}
