/*
 * Builds a GoodsListLinkageViewModel for every request, ignoring the requested class and casting
 * the result to T unchecked.
 */
package com.gallafen.mall.goodslist3.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.goodslist3.GoodsListLinkageViewModel

class GoodsListLinkageViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GoodsListLinkageViewModel() as T
    }
}
