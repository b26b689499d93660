/*
 * When invoked, it marks the trend's priceInfo as subscribed if it is present, then posts the
 * trend to the view model's LiveData. postValue may be called off the main thread.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsPriceTrend

internal class SubscribePriceTrendCallback(
  private val trend: GoodsPriceTrend,
  private val model: GoodsListViewModel3,
) : () -> Unit {

  override fun invoke() {
    trend.priceInfo?.also { it.subscribeStatus = true }
    model._goodsPriceTrendSubscribeStatusChangedLiveData.postValue(trend)
  }
}
