package com.gallafen.mall.goods

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.gallafen.mall.im.api.IChatTopBanner

/**
 * The goods card shown at the top of a goods conversation; it holds the chat top goods layout
 * that ChatTopGoodsViewHolder binds.
 */
class GoodsChatTopBanner(context: Context) : FrameLayout(context), IChatTopBanner {
    init {
        LayoutInflater.from(context).inflate(GoodsLayouts.CHAT_TOP_GOODS, this, true)
    }
}
