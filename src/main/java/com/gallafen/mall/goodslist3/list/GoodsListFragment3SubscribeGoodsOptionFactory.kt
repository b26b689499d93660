/*
 * Builds a SubscribeGoodsOptionViewModel seeded with list parameters decoded from the fragment's
 * bundle wrapper.
 */
package com.gallafen.mall.goodslist3.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.goodslist3.main.GoodsListParamsConverter
import com.gallafen.mall.goodslist3.menu.SubscribeGoodsOptionViewModel

class GoodsListFragment3SubscribeGoodsOptionFactory(
    private val fragment: GoodsListFragment3
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked, so this factory returns the same view model type whatever
        // modelClass is requested.
        return SubscribeGoodsOptionViewModel(GoodsListParamsConverter.fromBundle(fragment.bundleWrapper)) as T
    }
}
