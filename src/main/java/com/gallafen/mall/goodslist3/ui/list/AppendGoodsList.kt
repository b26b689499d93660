package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent

internal suspend fun appendGoodsList(model: GoodsListViewModel3, list: List<GoodsDeliverComponent>) {
    // If no list has been set yet, the new items are dropped.
    model._goodsListLiveData.value?.addAll(list)
    // Setting the same list again tells observers that its contents changed
    model._goodsListLiveData.value = model._goodsListLiveData.value
}
