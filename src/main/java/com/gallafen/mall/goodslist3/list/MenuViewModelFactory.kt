/*
 * Creates the menu view model for any requested class. It converts the fragment's initial option
 * bundle to params and passes the fragment and its game index view model along.
 */
package com.gallafen.mall.goodslist3.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.goodslist3.menu.GoodsListMenuViewModel3
import goodsparams.bundleToParams

class MenuViewModelFactory(private val fragment: GoodsListFragment3) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GoodsListMenuViewModel3(fragment.initialOptionParams.bundleToParams(), fragment, fragment.gameIndexViewModel) as T
    }
}
