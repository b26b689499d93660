/*
 * Callbacks a hot option host supplies: a nullable countDownScope, exposure and click reports that
 * carry an optional track, item, position and reco value, and a checked-state change.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.common.bean.Track
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean

import kotlinx.coroutines.CoroutineScope

interface GoodsHotOptionCallback {
  val countDownScope: CoroutineScope?

  fun onItemExposure(data: GoodsHotOptionBean)
  fun onItemTrackExposure(track: Track?, data: GoodsHotOptionBean?, position: Int, reco: Int)
  fun onItemTrackClick(track: Track?, data: GoodsHotOptionBean?, position: Int, reco: Int)
  /**
   * The click variants also carry topTabPosition alongside the item position.
   */
  fun onItemClick(track: Track?, data: GoodsHotOptionBean?, topTabPosition: Int, position: Int, reco: Int)
  fun onItemDetailClick(track: Track?, data: GoodsHotOptionBean?, topTabPosition: Int, position: Int, reco: Int)
  fun onCheckedChanged(isChecked: Boolean)
}
