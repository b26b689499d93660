/*
 * Callbacks from hot option items for exposure and timeout at a position. countDownScope defaults
 * to null and onClick to doing nothing.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean

import kotlinx.coroutines.CoroutineScope

interface GoodsHotOptionListener {
  val countDownScope: CoroutineScope? get() = null

  fun onExposure(data: GoodsHotOptionBean, position: Int)
  fun onTimeout(data: GoodsHotOptionBean, position: Int)
  fun onClick(data: GoodsHotOptionBean) {
  }
}
