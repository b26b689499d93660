/*
 * Factory that creates a GoodsListLinkageViewModel with no arguments, whatever view model class is
 * requested.
 */
package com.gallafen.mall.goodslist3.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.goodslist3.GoodsListLinkageViewModel

class GameIndexFragmentLinkageViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GoodsListLinkageViewModel() as T
    }
}
