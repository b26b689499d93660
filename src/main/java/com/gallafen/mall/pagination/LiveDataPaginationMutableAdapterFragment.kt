/*
 * A fragment base class that shows a paged list in a RecyclerView, fed by a LiveData of
 * ResponseResult<PaginationData<T>> that a subclass supplies together with requestRemoteData.
 * onInitView sets up the loading, empty and error state views, may start the first request, and
 * builds a ResultBuilder whose success, failure and empty handlers the LiveData observer
 * dispatches to. Every handler reads the shared page counter: page 1 means the list is rebuilt,
 * and any other page is appended. initFirstPage creates the adapter, the pull-to-refresh listener,
 * the item decoration and a load-more view whose callback increments page and requests the next
 * one.
 */
package com.gallafen.mall.pagination

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.widget.NestedRefreshLayout
import com.gallafen.common.bean.Track
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.mall.liststate.ListStateComponents
import com.gallafen.mall.ui.LoadMoreViewFactory
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.template.loadmore.ILoadMoreListener
import com.r2.diablo.arch.component.hradapter.template.loadmore.LoadMoreView
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import res.DrawableRes
import res.LayoutIds
import res.ViewIds

abstract class LiveDataPaginationMutableAdapterFragment<T> : BaseBizRootViewFragment() {

    var track: Track? = null
        private set
    /**
     * Shared page counter. Load-more increments it before requesting, a success overwrites it with
     * the page the response reports, and a load-more failure decrements it, so a failed request
     * for page 3 leaves 2 and the next load-more asks for 3 again.
     */
    private var page = 1
    private var contentAdapter: RecyclerViewAdapter<T>? = null
    private var statComponents: ListStateComponents? = null
    protected var loadMoreView: LoadMoreView? = null
    /**
     * Set by remoteData: it is true only for requests started by loadFirstPage, and false for
     * pull-to-refresh and load-more. It gates loadComplete, the stat hooks and showEmptyPage.
     */
    private var mIsFirst = true
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    protected var emptyTips = "暂无相关数据"
    protected var errorTips = "加载失败"
    protected var emptyImageResource: Int = DrawableRes.emptyImage
    protected var errorImageResource: Int = DrawableRes.errorImage

    override fun getContentLayout(): Int = LayoutIds.contentLayout

    override fun onInitView(view: View) {
        view.findViewById<NestedRefreshLayout>(ViewIds.refreshLayout).setEnable(isCanPull)

        // The tip texts and image ids are read once here, so a subclass must set them before
        // onInitView runs; later reassignment does not reach the state views.
        statComponents = ListStateComponents(loadingLayout(), emptyTips, errorTips, emptyImageResource, errorImageResource)
        statComponents?.attach(view.findViewById(ViewIds.recyclerView)) {
            loadFirstPage()
        }
        // 先显示loading
        statComponents?.showLoading()
        // The first request can be sent before the observer below is registered, because LiveData
        // hands its latest value to an observer once it is active.
        if (!isIgnoreAutoLoadFirst) {
            loadFirstPage()
        }

        val builder = ResultBuilder<PaginationData<T>>().apply {
            onSuccess {
                requireView().findViewById<NestedRefreshLayout>(ViewIds.refreshLayout).stopRefresh()
                requireView().findViewById<NestedRefreshLayout>(ViewIds.refreshLayout).setEnable(isCanPull)
                if (it == null) {
                    emptyAction().invoke()
                } else {
                    track = it.track
                    // A response with contents but no items triggers the empty action and still
                    // falls through to the load-more status below. A null response stops at the
                    // empty action.
                    if (it.contents.isNullOrEmpty()) {
                        emptyAction().invoke()
                    } else {
                        page = it.page
                        // 仅支持第一页是否是下拉刷新
                        if (checkPull()) {
                            initFirstPage(it.contents)
                        } else {
                            contentAdapter?.addAll(it.contents)
                        }
                        if (mIsFirst) loadComplete()
                    }
                    loadMoreView?.setNeedAutoLoadMore(true)

                    if (it.hasNextPage) {
                        loadMoreView?.showHasMoreStatus()
                    } else {
                        loadMoreView?.showNoMoreStatus()
                    }
                }
            }
            onFailure { code, message ->
                requireView().findViewById<NestedRefreshLayout>(ViewIds.refreshLayout).stopRefresh()
                if (mIsFirst) pageFailStat(code, message)// 页面失败统计
                if (checkPull()) {
                    // The error view replaces the list only when the adapter is missing or holds
                    // at most one item; otherwise the content already shown stays and only the
                    // refresh stops.
                    if ((contentAdapter?.itemCount ?: 0) <= 1) {
                        statComponents?.showError()
                        disablePullRefresh()
                    }
                } else {
                    // Undoes the increment made by the load-more callback, so a retry requests the
                    // same page.
                    page--
                    loadMoreView?.showLoadMoreErrorStatus()
                }
            }
            onEmpty {
                requireView().findViewById<NestedRefreshLayout>(ViewIds.refreshLayout).stopRefresh()
                if (mIsFirst) pageEmptyStat()// 页面空统计
                if (checkPull()) {
                    if ((contentAdapter?.itemCount ?: 0) <= 1) {
                        statComponents?.showEmpty()
                        disablePullRefresh()
                    }
                } else {
                    loadMoreView?.showNoMoreStatus()
                }
            }
        }

        // A Success without data is routed to the empty action. Every result that is neither
        // Success nor Loading goes to the error action with its code and message.
        paginationDataLiveData.observe(this) {
            when (it) {
                is ResponseResult.Success -> it.data?.let { data ->
                    builder.successAction().invoke(data)
                } ?: builder.emptyAction().invoke()
                is ResponseResult.Loading -> {
                    builder.loadingAction().invoke()
                }
                else -> {
                    builder.errorAction().invoke(it.code, it.message)
                }
            }
        }
    }

    private fun checkPull() = page == 1

    private fun disablePullRefresh() {
        if (isCanPull) {
            requireView().findViewById<NestedRefreshLayout>(ViewIds.refreshLayout).setEnable(false)
        }
    }

    fun scrollToPosition(position: Int) {
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).scrollToPosition(position)
    }

    fun getRecyclerView(): RecyclerView? = view?.findViewById(ViewIds.recyclerView)

    fun loadFirstPage(isShowLoadingPage: Boolean = true) {
        if (isShowLoadingPage) statComponents?.showLoading()
        remoteData(isFirst = true)
    }

    /**
     * Runs for every page-1 result, including pull-to-refresh. It builds a new adapter each time
     * and rewires the refresh and load-more listeners on the same RecyclerView.
     */
    protected fun initFirstPage(data: List<out T>) {
        loadComplete()
        contentAdapter = getContentAdapter(data)
        contentAdapter?.setHasStableIds(true)
        requireView().findViewById<NestedRefreshLayout>(ViewIds.refreshLayout).let {
            it.setOnRefreshListener {
                loadMoreView?.hideLoadMoreStatus()
                page = 1
                // Refresh resets page to 1 before requesting, so the response takes the checkPull
                // branch and rebuilds the list.
                remoteData()
            }
        }

        if (getClipToPadding() > 0) {
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).clipToPadding = false
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView)?.setPadding(0, getClipToPadding(), 0, 0)
        }
        // Removes the previous decoration before adding the new one; without this, each refresh
        // would stack another decoration on the list.
        itemDecoration?.let { requireView().findViewById<RecyclerView>(ViewIds.recyclerView)?.removeItemDecoration(it) }
        itemDecoration = getItemDecoration()
        itemDecoration?.also { requireView().findViewById<RecyclerView>(ViewIds.recyclerView)?.addItemDecoration(it) }
        // The default getLoadMoreView uses contentAdapter, so this must stay after the adapter is
        // assigned above.
        loadMoreView = getLoadMoreView(requireView().findViewById(ViewIds.recyclerView)) {
            page++
            remoteData(page)
        }
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView)?.layoutManager = getLayoutManager()
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter = contentAdapter
        contentAdapter?.setAll(data)
    }

    abstract fun getContentAdapter(data: List<out T>): RecyclerViewAdapter<T>

    /**
     * Records whether the request is a first load before delegating, and the response handlers
     * read that flag. Default arguments request page 1 as a non-first load.
     */
    private fun remoteData(currentPage: Int = 1, isFirst: Boolean = false) {
        mIsFirst = isFirst
        requestRemoteData(currentPage)
    }

    abstract fun requestRemoteData(page: Int)

    abstract val paginationDataLiveData: LiveData<ResponseResult<PaginationData<T>>>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    open fun initData() {

    }

    open val isCanPull = true

    open val isIgnoreAutoLoadFirst = false

    open fun loadingLayout() = LayoutIds.loadingLayout

    open fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    open fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    /** 提供显示空页面功能  */
    fun showEmptyPage() {
        // Acts only after a refresh or load-more request; during a first load the call does
        // nothing.
        if (!mIsFirst) {
            disablePullRefresh()
            statComponents?.showEmpty()
        }
    }

    /**
     * @return 返回顶部需要padding的距离，默认不需要
     */
    open fun getClipToPadding(): Int = 0

    open fun getLoadMoreView(recyclerView: RecyclerView?, onLoadMoreListener: ILoadMoreListener): LoadMoreView {
        return LoadMoreViewFactory.createLoadMoreView(recyclerView, contentAdapter, onLoadMoreListener, "-已经到底了-")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
