/*
 * Declares callbacks for GoodsHotOptionBean cards: item exposure and clicks carry both card and
 * item positions, more and subscribe clicks carry only the card position, plus a checked-state
 * change.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.common.bean.Track
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean

interface GoodsHotOptionCardListener {

    fun onItemExposure(track:Track, data: GoodsHotOptionBean, cardPosition: Int, position: Int, reco: Int)

    fun onItemClick(track:Track, data: GoodsHotOptionBean, cardPosition: Int, position: Int, reco: Int)

    fun onMoreClick(track: Track, data: GoodsHotOptionBean, cardPosition: Int, reco: Int)

    fun onSubscribeClick(track: Track, data: GoodsHotOptionBean, cardPosition: Int, reco: Int)

    fun onCheckChanged(isChecked: Boolean)

}
