/*
 * Builds the subscribe-option view model and seeds it with filter params. When the tab state has a
 * filter snapshot for the fragment's category id and generation, its params are passed through
 * GoodsListParamsConverter.copyParams. Otherwise the params are read from the fragment's bundle
 * wrapper. The companion helper re-runs a subscribe toggle and then reloads the first page; it is
 * used after a login.
 */
package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.goodslist3.main.GoodsListRouter as GoodsListParamsMapper
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.gallafen.mall.goodslist3.main.GoodsListParamsConverter

internal class MViewModelFactory(private val fragment: SubscribeGoodsOptionFragment) :
    ViewModelProvider.Factory {

    companion object {
        fun retrySubscribeAfterLogin(
            handler: SubscribeActionHandler,
            itemList: IObservableList<Any?>,
            position: Int,
            fragment: SubscribeGoodsOptionFragment
        ) {
            // This repeats the full toggle flow, including the login check and the request, before
            // the list reloads.
            handler.onItemListChanged(itemList, position)
            fragment.loadFirstPage()
        }
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = SubscribeGoodsOptionViewModel(fragment.tabStateViewModel
            ?.getFilterSnapshot(
                fragment.tabCategoryId,
                fragment.tabGeneration,
            )
            ?.params
            ?.let { GoodsListParamsConverter.copyParams(it) }
            ?: GoodsListParamsMapper.fromBundle(fragment.bundleWrapper))
        return viewModel as T
    }
}
