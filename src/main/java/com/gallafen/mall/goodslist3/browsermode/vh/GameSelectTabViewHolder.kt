/*
 * Styles one tab in a game-select tab strip. On bind it sets the game name as the title and then
 * redraws the tab as selected or unselected. A tab counts as selected when its adapter position
 * equals the listener's currentItem, and the listener must be a RecyclerTabLayout.TabEventListener
 * for that check. Selection is only re-evaluated in onBindData, so tabs change style only when
 * they are rebound.
 */
package com.gallafen.mall.goodslist3.browsermode.vh

import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.bean.browsingmode.GameSelectInfo
import com.gallafen.mall.stat.LogViewHolder
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.library.base.util.DeviceUtils

class GameSelectTabViewHolder(itemView: View) : LogViewHolder<GameSelectInfo>(itemView) {
    companion object {
        private val LAYOUT_ID = ResourceIdsBlockTwo.item_game_select_tab

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    private val tabTitleTextView: TextView? by lazy {
        itemView.findViewById<TextView>(ResourceIdsBlockOne.tab_title)
    }

    /**
     * Converts 26dp to pixels once per holder, because the conversion needs the item's context.
     */
    private val tabRadius: Float by lazy {
        DeviceUtils.dpToPxFloat(itemView.context, 26f)
    }

    private fun changeSelect() {
        val drawableBuilder = DrawableCreator.Builder().apply {
            setCornersRadius(tabRadius)
        }
        // A null listener, or one of another type, leaves the tab unselected. For example, with
        // currentItem 2, only the holder at position 2 gets the white background.
        val isSelect =
            (listener as? RecyclerTabLayout.TabEventListener<*>)?.let {
                adapterPosition == it.currentItem
            } ?: run {
                false
            }
        if (isSelect) {
            drawableBuilder.setSolidColor(Color.WHITE)
            tabTitleTextView?.setTextColor(Color.parseColor("#FF6E00"))
        } else {
            drawableBuilder.setSolidColor(Color.parseColor("#CCFE684E"))
            tabTitleTextView?.setTextColor(Color.WHITE)
        }
        // Builds a new background on every call, so a recycled holder never keeps the previous
        // tab's selected style.
        tabTitleTextView?.background = drawableBuilder.build()
    }

    override fun onBindData(data: GameSelectInfo?) {
        super.onBindData(data)
        tabTitleTextView?.text = data?.gameName
        changeSelect()
    }
}
