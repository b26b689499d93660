/*
 * Fills a three-slot price card from a JSON array of RecyclePriceList entries carried in
 * CommonCardContent.value. When present, the first entry sets the first label and price. The
 * second and third slots, and the second slot's tip icon, show only when the array has exactly
 * three entries. Tapping that icon passes the entry's tips to the holder's listener if it is a
 * TipActionListener.
 */
package com.gallafen.mall.im.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.gallafen.mall.im.ColorRes2
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CommonCardContent
import com.gallafen.mall.im.chat.list.RecyclePriceList
import com.gallafen.mall.im.widget.PopupMenuType
import com.gallafen.mall.utils.ColorUtils
import com.gallafen.mall.utils.PriceFormatter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.library.base.util.JsonUtils

class RecyclePriceListViewHolder(itemView: View) : ItemViewHolder<CommonCardContent>(itemView) {

    override fun onBindItemData(data: CommonCardContent?) {
        super.onBindItemData(data)
        // When parseBean yields null, the block below is skipped and the views keep whatever an
        // earlier bind put there.
        val list = JsonUtils.parseBean(data?.value, Array<RecyclePriceList>::class.java)
        list?.let {
            // Only a length of exactly three shows the extra slots; lengths 1, 2 or 4 all take the
            // else branch and show just the first price.
            if (list.size == 3) {
                (itemView.findViewById<Group>(ResourceIds.groupMorePrices)).visibility = View.VISIBLE
                (itemView.findViewById<TextView>(ResourceIds.tvSecondLabel)).text = list[1].label
                (itemView.findViewById<TextView>(ResourceIds.tvSecondPrice)).text =
                    list[1].value?.let { value -> PriceFormatter.format(value, 0, "") }
                (itemView.findViewById<TextView>(ResourceIds.tvSecondPrice)).setTextColor(ColorUtils.parseColorSafe(list[1].color, Color.BLACK))
                // ivPopUp is the tip ImageView when the second entry has tips and null otherwise,
                // and that decides the hide below.
                val ivPopUp = list[1].tips?.let {
                    (itemView.findViewById<ImageView>(ResourceIds.ivSecondTip)).apply {
                        visibility = View.VISIBLE
                        // The click does nothing unless the listener is a TipActionListener.
                        setOnClickListener {
                            (listener as? TipActionListener)?.onTipClick(list[1].tips, it, PopupMenuType.TIP)
                        }
                    }
                }
                // Hiding here matters because a reused holder may still show the icon from an
                // earlier item that had tips.
                if (ivPopUp == null) {
                    (itemView.findViewById<ImageView>(ResourceIds.ivSecondTip)).visibility = View.GONE
                }
                (itemView.findViewById<TextView>(ResourceIds.tvThirdLabel)).text = list[2].label
                (itemView.findViewById<TextView>(ResourceIds.tvThirdPrice)).text =
                    list[2].value?.let { value -> PriceFormatter.format(value, 0, "") }
                (itemView.findViewById<TextView>(ResourceIds.tvThirdPrice)).setTextColor(ColorUtils.parseColorSafe(list[2].color, context.resources.getColor(ColorRes2.textSecondary)))
            } else {
                (itemView.findViewById<Group>(ResourceIds.groupMorePrices)).visibility = View.GONE
                (itemView.findViewById<ImageView>(ResourceIds.ivSecondTip)).visibility = View.GONE
            }
            // An empty array hides the extra slots above but leaves the first label and price as
            // they were.
            if (list.isNotEmpty()) {
                (itemView.findViewById<TextView>(ResourceIds.tvFirstLabel)).text = list[0].label
                (itemView.findViewById<TextView>(ResourceIds.tvFirstPrice)).text =
                    list[0].value?.let { value -> PriceFormatter.format(value, 0, "") }
                (itemView.findViewById<TextView>(ResourceIds.tvFirstPrice)).setTextColor(ColorUtils.parseColorSafe(list[0].color, Color.BLACK))
            }
        }
    }

    companion object {
        /**
         * The findViewById lookups above expect views from this layout; getLayout exposes its id
         * to callers.
         */
        private val LAYOUT: Int = LayoutIds.recyclePriceList
        fun getLayout() = LAYOUT
    }

}
