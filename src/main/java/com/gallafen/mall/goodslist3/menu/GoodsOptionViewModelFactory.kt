/*
 * Builds the GoodsOptionViewModel from a copy of the fragment's filter-snapshot params, made by
 * GoodsListParamsConverter. When there is no snapshot or it has no params, the params come from
 * the fragment's bundle through the router aliased as GoodsListParamsMapper.
 */
package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.goodslist3.main.GoodsListRouter as GoodsListParamsMapper
import com.gallafen.mall.goodslist3.main.GoodsListParamsConverter

class GoodsOptionViewModelFactory(
    private val fragment: GoodsOptionFragment
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val snapshot = fragment.filterSnapshot
        val params = snapshot?.params?.let { GoodsListParamsConverter.copyParams(it) }
            ?: GoodsListParamsMapper.fromBundle(fragment.bundleWrapper)
        // modelClass is not consulted; every request yields a GoodsOptionViewModel cast to T.
        return com.gallafen.mall.goodslist3.menu.GoodsOptionViewModel(params) as T
    }
}
