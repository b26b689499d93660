package com.gallafen.mall.goodslist3.list

import app.resources.ResourceIdsBlockTwo
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.mall.goodslist3.main.GoodsListHost
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

/**
 * 商品列表页面UI
 */
class GoodsListFragment3 : LiveDataPaginationFragment<TypeEntry<*>>(), GoodsListHost, AppBarLayout.OnOffsetChangedListener {
    /**
     * The adapter is built the first time goodsListAdapter is read, not when the fragment is
     * constructed.
     */
    private val goodsListAdapterDelegate = lazy { RecyclerViewAdapter<TypeEntry<*>>() }
    override fun getContentLayout() = ResourceIdsBlockTwo.contentLayout

    override val loadMorePreloadDistance: Int
        get() = 6

    /**
     * 停止自动加载第一页
     */
    override fun isIgnoreAutoLoadFirst(): Boolean {
        // Returning true stops the base class from loading the first page by itself, so that load
        // has to be started elsewhere.
        return true
    }

    /**
     * 返回沉浸式顶部
     */
    override fun isImmerse(): Boolean {
        return true
    }

    fun saveQuickFilterOptionParams() {
    }


    val goodsListAdapter: RecyclerViewAdapter<TypeEntry<*>>
        get() = goodsListAdapterDelegate.value

    override fun statRefresh() {
        goodsListViewModel.statRefresh()
    }

    companion object
}
