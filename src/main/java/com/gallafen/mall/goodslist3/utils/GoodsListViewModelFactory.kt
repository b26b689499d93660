/*
 * Returns a new GoodsListViewModel3 on every create call, ignoring modelClass and casting the
 * instance unchecked to the requested type T.
 */
package com.gallafen.mall.goodslist3.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.goodslist3.ui.list.GoodsListViewModel3

class GoodsListViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GoodsListViewModel3() as T
    }
}
