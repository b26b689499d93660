/*
 * Shows one star in the hero card's nested list: the bound item is an image URL loaded with
 * default options into the star view, and a null item leaves whatever image the view already had.
 */
package com.gallafen.mall.goods.ui

import android.view.View
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class CharacterHeroStarHolder(view: View) : ItemViewHolder<String>(view) {

    companion object {
        private val LAYOUT_ID = GoodsLayouts.characterHeroStarItem

        val layoutId: Int get() = LAYOUT_ID
    }

    override fun setData(data: String?) {
        super.setData(data)
        if (data != null) {
            val view = helper.getView(GoodsViewIds.heroStarView) as ImageView
            ImageUtils.displayImageWithOptions(view, data, ImageUtils.getDefaultOptions())
        }
    }
}
