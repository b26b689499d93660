/*
 * Builds a GoodsListMenuViewModel3 from params parsed out of the fragment's bundleWrapper, plus
 * the fragment and its gameIndexViewModel. It ignores the requested modelClass and casts the
 * result to T.
 */
package com.gallafen.mall.goodslist3.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.goodslist3.main.GoodsListParamsConverter
import com.gallafen.mall.goodslist3.menu.GoodsListMenuViewModel3

class GoodsListMenuViewModelFactory(private val fragment: GoodsListFragment3) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        GoodsListMenuViewModel3(
            GoodsListParamsConverter.fromBundle(fragment.bundleWrapper),
            fragment,
            fragment.gameIndexViewModel
        ) as T
}
