/*
 * Returns a new FavGoodsViewModel whatever model class is requested, casting it unchecked to the
 * requested type.
 */
package com.gallafen.mall.goodslist3.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GoodBrowserViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FavGoodsViewModel() as T
    }
}
