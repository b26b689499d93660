/*
 * Shows a goods list one item per full-screen page in a vertical ViewPager2, reading its data from
 * a view model shared with the screen that opened it. The view model type is chosen by the opening
 * screen's name and used only through GoodsBrowserOperate. The size LiveData drives everything: it
 * grows the adapter count, jumps to the starting item on its first value, and closes the load-more
 * footer. Page selection and the footer both request the next page, guarded by preLoadSize. On
 * destroy, the number of distinct pages visited is logged.
 */
package com.gallafen.mall.goodslist3.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.common.ext.sharedViewModels
import com.gallafen.mall.goodslist3.game.GameRecommendViewModel
import com.gallafen.mall.goodslist3.ui.list.GoodsListViewModel3
import com.gallafen.mall.goodslist3.utils.GameRecommendViewModelFactory
import com.gallafen.mall.goodslist3.utils.GoodsListStatUtils2
import com.gallafen.mall.goodslist3.utils.GoodsListViewModelFactory
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import logging.log
import draleza.limitSingleScrollDirection
import threading.ThreadUtils

class GoodsListBrowserFragment : BaseBizRootViewFragment() {
    /**
     * Assigned in onInitView; every listener reads it through safe calls because it is null until
     * then.
     */
    private var goodsBrowserOperate: GoodsBrowserOperate? = null
    private var spmUrl: String? = null
    var isFirst = true
    /**
     * Distinct page positions, passed to the adapter and seeded with the opening item; its size is
     * logged as "num", so revisits count once.
     */
    private val visitSet = mutableSetOf<Int>()
    /**
     * Total size at which the last next-page request was made; starting at -1 lets the first
     * request through for any size of zero or more.
     */
    private var preLoadSize = -1
    companion object {
        //剩余条数不超过此值时预加载下一页
        private val PRELOAD_LAST = 3
    }

    override fun getBizLogPageName(): String {
        return "goodlistimgmode"
    }

    override fun getPageBgColor(): Int {
        return Color.BLACK
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun lightStatusBar(): Boolean {
        return false
    }

    override fun onInitView(view: View) {
        initRefreshLayout(view)
        val fromScope = getBundleWrapper().getString("SCOPE_VIEW_MODEL")
        spmUrl = getBundleWrapper().getString("spm")

        // An absent or unknown screen name falls back to GoodsListViewModel3, looked up with the
        // scope key taken from the arguments.
        val browserOperate: GoodsBrowserOperate = when (getBundleArguments().getString("PRE_FRAGMENT_NAME")) {
            "GoodsListFragment3" -> {
                val viewModel: GoodsListViewModel3 by sharedViewModels(fromScope, GoodsListViewModelFactory())
                viewModel
            }
            "GameRecommendFragment" -> {
                val viewModel: GameRecommendViewModel by sharedViewModels(fromScope, GameRecommendViewModelFactory())
                viewModel
            }
            else -> {
                val viewModel: GoodsListViewModel3 by sharedViewModels(fromScope, GoodsListViewModelFactory())
                viewModel
            }
        }
        goodsBrowserOperate = browserOperate
        val goodsListBrowserAdapter = GoodsListBrowserAdapter(visitSet,browserOperate,this)
        val viewPager = requireView().findViewById<ViewPager2>(ResourceIdsBlockOne.viewPager)

        viewPager.adapter = goodsListBrowserAdapter
        viewPager.overScrollMode = View.OVER_SCROLL_NEVER

        goodsBrowserOperate?.goodsListSizeLiveData?.observe(this){ totalSize ->
            if (totalSize == goodsListBrowserAdapter.count) {
                requireView().findViewById<SmartRefreshLayout>(ResourceIdsBlockOne.refreshLayout).finishLoadMore(false)
            }
            if (goodsBrowserOperate?.goodsListHasNextPage() != true) {
                // SmartRefreshLayout arguments: a 300 ms delay, success, and no more data.
                requireView().findViewById<SmartRefreshLayout>(ResourceIdsBlockOne.refreshLayout).finishLoadMore(300, true, true)
            }
            // On the first value, the count is set at once and the pager jumps without animation
            // to the item the list screen was showing.
            if (isFirst) {
                goodsListBrowserAdapter.count = totalSize
                goodsListBrowserAdapter.notifyDataSetChanged()

                // "itemPosition" is a position on the list page, defaulting to 0, and is mapped to
                // a pager position before use.
                val itemPosition = goodsBrowserOperate?.getBrowserItemPositionByPagePosition(
                    getBizLogPageBundleWrapper()?.getInt("itemPosition") ?: 0
                ) ?: 0
                visitSet.add(itemPosition)
                this.view?.findViewById<ViewPager2>(ResourceIdsBlockOne.viewPager)?.setCurrentItemCompat(itemPosition, false)
                isFirst = false
            } else {
                // On later values, the footer closes first and the count grows 300 ms later.
                requireView().findViewById<SmartRefreshLayout>(ResourceIdsBlockOne.refreshLayout).finishLoadMore()
                ThreadUtils.postDelayed(300) {
                    goodsListBrowserAdapter.count = totalSize
                    goodsListBrowserAdapter.notifyDataSetChanged()
                }
            }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                goodsBrowserOperate?.pageScrollToPosition(position)
                if (goodsBrowserOperate?.goodsListHasNextPage() != true) {
                    requireView().findViewById<SmartRefreshLayout>(ResourceIdsBlockOne.refreshLayout).finishLoadMore(300, true, true)
                } else {
                    goodsBrowserOperate?.goodsListSizeLiveData?.value?.let { totalSize ->
                        if (totalSize - position <= PRELOAD_LAST && totalSize > preLoadSize) {
                            preLoadSize = totalSize
                            goodsBrowserOperate?.loadNextGoodsPage()
                        }
                    }
                }
            }
        })
        // Keeps one neighbouring page built on each side.
        viewPager.offscreenPageLimit = 1
        (viewPager.getChildAt(0) as? RecyclerView)?.apply {
            //只让滑动至相邻页的缓存加载，不要更多的。
            setItemViewCacheSize(1)
        }?.limitSingleScrollDirection()
    }

    /**
     * Runs before goodsBrowserOperate is assigned; the listener reads it only when fired.
     * Pull-to-refresh is off, leaving only load-more.
     */
    private fun initRefreshLayout(view: View) {
        this.view?.findViewById<SmartRefreshLayout>(ResourceIdsBlockOne.refreshLayout)?.setEnableRefresh(false)
        this.view?.findViewById<SmartRefreshLayout>(ResourceIdsBlockOne.refreshLayout)?.setEnableLoadMore(true)
        this.view?.findViewById<SmartRefreshLayout>(ResourceIdsBlockOne.refreshLayout)?.setRefreshFooter(
            GoodsBrowserLoadMoreView(requireContext())
        )
        this.view?.findViewById<SmartRefreshLayout>(ResourceIdsBlockOne.refreshLayout)?.setOnLoadMoreListener {
            log("LoadMore getRecommendList")
            // If there is no size yet, -1 is compared, so nothing loads while preLoadSize is still
            // -1; this is the same once-per-size guard as preloading.
            if ((goodsBrowserOperate?.goodsListSizeLiveData?.value ?: -1) > preLoadSize) {
                preLoadSize = goodsBrowserOperate?.goodsListSizeLiveData?.value ?: -1
                goodsBrowserOperate?.loadNextGoodsPage()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The exit event is committed only when goodsParams and the built log are both non-null.
        goodsBrowserOperate?.goodsParams?.also { goodsListParams ->
            GoodsListStatUtils2.buildBizLog(goodsListParams)?.apply {
                setPageInfo(generateCurrentSpm("exitbtn"), this@GoodsListBrowserFragment)
                addArg("num", visitSet.size)
                addArg("spm_url", spmUrl)
            }?.commit2()
        }
    }

    override fun getContentLayout(): Int {
        requireActivity().viewModelStore
        return ResourceIdsBlockTwo.fragmentGoodsListBrowser
    }
    override fun onSaveInstanceState(outState: Bundle) {

    }
}
