/*
 * Drives a pull-to-refresh RecyclerView list whose pages arrive as ResponseResult values on a
 * LiveData, and provides top-level helpers that turn API responses into
 * ResponseResult<PaginationData>. getLoadMorePreloadDistance selects one of two paths. When it is
 * zero or less, the legacy path counts pages in legacyPage and loads the next page from the
 * footer. When it is positive, paginationController hands out page numbers and decides which
 * results are applied, while a scroll listener and a post-layout viewport check request more
 * pages. onInitView wires the views, builds the adapter, optionally requests page one, then
 * observes the LiveData. Results reach the list only through that observer, never through
 * requestRemoteData itself.
 */
package com.gallafen.mall.pagination

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.widget.NestedRefreshLayout
import com.gallafen.common.bean.Track
import com.gallafen.mall.liststate.ListStateComponents
import com.gallafen.mall.ui.LoadMoreViewFactory
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.template.loadmore.ILoadMoreListener
import com.r2.diablo.arch.component.hradapter.template.loadmore.LoadMoreView
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import logging.PaginationLoadLog
import res.DrawableRes
import res.LayoutIds
import res.ViewIds
import com.gallafen.common.mtop.DiabloDataResult
import kotlinx.coroutines.Deferred
import response.ApiResponse

/**
 * Base list fragment for items of type T; subclasses supply the adapter, the request call for a
 * page number and the LiveData that the results are published on.
 */
abstract class LiveDataPaginationFragment<T> : BaseBizRootViewFragment() {

    private companion object {
        @Deprecated("")
        const val FIRST_PAGE = 1
    }

    /**
     * Assigned in onInitView and cleared in onDestroyView, so every use goes through a safe call.
     */
    private var refreshLayout: NestedRefreshLayout? = null

    /**
     * Readable by anyone but assigned only here: set in onInitView and reset to null in
     * onDestroyView.
     */
    var recyclerView: RecyclerView? = null
        private set

    private var statComponents: ListStateComponents? = null

    private var track: Track? = null

    /**
     * Created by getContentAdapter in initRecyclerView and cleared in onDestroyView.
     */
    private var contentAdapter: RecyclerViewAdapter<T>? = null

    protected var loadMoreView: LoadMoreView? = null

    /**
     * Consulted only when preload pagination is enabled; reset on each first-page request and on
     * an external first-page replacement.
     */
    private val paginationController = PageState()
    /**
     * Legacy-path page counter: incremented before a next-page request, overwritten by the page a
     * successful response reports, and decremented again when a later page fails.
     */
    private var legacyPage = FIRST_PAGE

    private val viewportFillController = AutoFillController()
    /**
     * Holds the hasNextPage value saved by prepareForExternalFirstPageReplacement; a non-null
     * value means such a replacement is still uncommitted.
     */
    private var externalHasNextPageBackup: Boolean? = null

    protected var emptyTips: String = "暂无相关数据"
    protected var errorTips: String = "加载失败"
    protected var emptyImageResource: Int = DrawableRes.emptyImage
    protected var errorImageResource: Int = DrawableRes.errorImage

    /**
     * True while the current request came from loadFirstPage; page-level empty and failure stats
     * are reported only in that state.
     */
    private var mIsFirst = true

    /**
     * 页面基础配置完成
     */
    open fun initData() {
    }

    /**
     * 构造适配器
     */
    abstract fun getContentAdapter(): RecyclerViewAdapter<T>


    override fun getContentLayout(): Int {
        return LayoutIds.paginationContent
    }

    /**
     * 获取自定义空状态资源文件和点击事件
     */
    protected open fun getCustomEmptyStatePair(): Pair<Int, (() -> Unit)?>? = null

    /**
     * 请求数据
     */
    abstract fun requestRemoteData(page: Int)

    /**
     * 获取分页数据的liveData
     */
    abstract fun getPaginationDataLiveData(): LiveData<ResponseResult<PaginationData<T>?>>

    /**
     * 刷新统计
     */
    open fun statRefresh() {

    }

    open fun getRefreshLayout(): NestedRefreshLayout? {
        return refreshLayout
    }

    open fun getTrack(): Track? {
        return track
    }

    /**
     * 底部加载更多视图
     */
    open fun getLoadMoreView(
        recyclerView: RecyclerView?,
        listener: ILoadMoreListener
    ): LoadMoreView? {
        // contentAdapter is already set here, because initRecyclerView assigns it before calling
        // this method.
        return LoadMoreViewFactory.createLoadMoreView(
            recyclerView,
            contentAdapter,
            listener,
            "-已经到底了-"
        )
    }

    /**
     * 是否可以刷新
     */
    open fun isCanPull(): Boolean {
        return true
    }

    /**
     * 是否不自动加载第一页
     */
    open fun isIgnoreAutoLoadFirst(): Boolean {
        return false
    }

    /**
     * 加载中布局
     */
    open fun loadingLayout(): Int {
        return LayoutIds.loading
    }

    /**
     * 滚动到指定位置
     */
    fun scrollToPosition(position: Int) {
        recyclerView?.scrollToPosition(position)
    }

    /**
     * 禁用下拉
     */
    private fun disablePullRefresh() {
        // When pulling is not allowed, onInitView already disabled the layout, so nothing changes.
        if (isCanPull()) {
            refreshLayout?.setEnable(false)
        }
    }

    private fun handleEmptyContent() {
        if (mIsFirst) {
            pageEmptyStat()
        }
        // Uses the adapter's data count, unlike the legacy checks, which use itemCount ≤ 1 and so
        // also count extra rows.
        if ((contentAdapter?.count ?: 0) <= 0) {
            statComponents?.showEmpty()
            disablePullRefresh()
        }
    }

    private fun handleEmptySuccess() {
        // If the controller reports no pending page, a null success payload is ignored; otherwise
        // it is treated as an empty final page for that page number.
        val pendingPage = paginationController.pendingPage ?: return
        handlePaginationSuccess(
            PaginationData(
                page = pendingPage,
                hasNextPage = false,
                contents = emptyList()
            )
        )
    }

    private fun handleLegacyEmptyPage() {
        if (mIsFirst) {
            pageEmptyStat()
        }
        // An empty first page shows the empty state only when at most one row exists; an empty
        // later page just marks the footer as having no more data.
        if (legacyPage == FIRST_PAGE) {
            if ((contentAdapter?.itemCount ?: 0) <= 1) {
                statComponents?.showEmpty()
                disablePullRefresh()
            }
        } else {
            loadMoreView?.showNoMoreStatus()
        }
    }

    private fun handleLegacyPaginationResult(
        result: ResponseResult<PaginationData<T>?>
    ) {
        when (result) {
            is ResponseResult.Success -> {
                // Re-enables pulling, which a previous empty or error state may have disabled
                // through disablePullRefresh.
                refreshLayout?.stopRefresh()
                refreshLayout?.setEnable(isCanPull())

                val data = result.data
                if (data == null) {
                    handleLegacyEmptyPage()
                    return
                }

                track = data.track
                loadMoreView?.setNeedAutoLoadMore(true)
                if (data.hasNextPage) {
                    loadMoreView?.showHasMoreStatus()
                } else {
                    loadMoreView?.showNoMoreStatus()
                }

                // The server's page number replaces the local counter, so the next footer load
                // asks for data.page + 1.
                legacyPage = data.page
                val contents = data.contents
                if (contents.isNullOrEmpty()) {
                    handleLegacyEmptyPage()
                } else {
                    // Page one replaces the list (for example after a pull refresh); later pages
                    // append.
                    if (legacyPage == FIRST_PAGE) {
                        initFirstPage(contents)
                    } else {
                        contentAdapter?.addAll(contents)
                    }
                    if (mIsFirst) {
                        loadComplete()
                    }
                }
            }

            is ResponseResult.Loading -> {
            }

            else -> {
                // On failure, the error state appears only for page one with at most one row; a
                // failed later page rolls back the counter.
                refreshLayout?.stopRefresh()
                if (mIsFirst) {
                    pageFailStat(result.code, result.message)
                }

                if (legacyPage == FIRST_PAGE) {
                    if ((contentAdapter?.itemCount ?: 0) <= 1) {
                        statComponents?.showError()
                        disablePullRefresh()
                    }
                } else {
                    // Example: page 3 fails, legacyPage drops to 2, and the next footer trigger
                    // increments it back to 3, retrying the same page.
                    legacyPage -= 1
                    loadMoreView?.showLoadMoreErrorStatus()
                }
            }
        }
    }

    private fun handleOptInPaginationResult(
        result: ResponseResult<PaginationData<T>?>
    ) {
        when (result) {
            is ResponseResult.Success -> {
                val data = result.data
                if (data != null) {
                    handlePaginationSuccess(data)
                } else {
                    handleEmptySuccess()
                }
            }

            is ResponseResult.Loading -> {
            }

            else -> {
                handlePaginationFailure(result.code, result.message)
            }
        }
    }

    /**
     * A failure that matches no pending page only stops the refresh animation.
     */
    private fun handlePaginationFailure(code: String?, message: String?) {
        refreshLayout?.stopRefresh()
        val failedPage = paginationController.consumePendingPage() ?: return
        showPaginationFailure(failedPage, code, message)
    }

    private fun handlePaginationSuccess(result: PaginationData<T>) {
        // Results the controller does not expect are dropped before any view or field changes.
        if (!paginationController.isPageExpected(result.page)) {
            return
        }

        refreshLayout?.stopRefresh()
        refreshLayout?.setEnable(isCanPull())
        track = result.track

        // Applying the contents and calling acceptPage sit inside the try so that an exception
        // from the adapter or the controller is shown as a failure of the pending page rather than
        // crashing the observer.
        try {
            val contents = result.contents ?: emptyList()
            // Page one is always applied, even when empty, so that a refresh clears the old rows;
            // later empty pages leave the list unchanged.
            if (result.page == FIRST_PAGE) {
                initFirstPage(contents)
            } else if (contents.isNotEmpty()) {
                contentAdapter?.addAll(contents)
            }

            // If the controller refuses the page, the adapter has already been updated, but the
            // footer status, empty handling and viewport fill are skipped.
            if (!paginationController.acceptPage(result.page, result.hasNextPage)) {
                return
            }
            // Only once page one has been accepted does the saved backup stop mattering, so the
            // backup is discarded here.
            if (result.page == FIRST_PAGE) {
                // An external first-page replacement has been committed; drop its backup
                if (externalHasNextPageBackup != null) {
                    viewportFillController.reset()
                }
                externalHasNextPageBackup = null
            }
        } catch (_: Throwable) {
            val failedPage = paginationController.consumePendingPage() ?: return
            showPaginationFailure(failedPage, null, "分页数据应用失败")
            return
        }

        updateLoadMoreStatus(result.hasNextPage)
        // The empty state appears only when no rows exist and no further page is offered; an empty
        // page that still has a next page is left to the viewport fill.
        if ((contentAdapter?.count ?: 0) <= 0 && !result.hasNextPage) {
            handleEmptyContent()
        } else {
            if (!result.contents.isNullOrEmpty() && mIsFirst) {
                loadComplete()
            }
        }
        scheduleViewportFill(result)
    }

    private fun showPaginationFailure(
        failedPage: Int,
        code: String?,
        message: String?
    ) {
        if (mIsFirst) {
            pageFailStat(code, message)
        }
        if (failedPage == FIRST_PAGE) {
            if ((contentAdapter?.itemCount ?: 0) <= 1) {
                statComponents?.showError()
                disablePullRefresh()
            }
        } else {
            loadMoreView?.showLoadMoreErrorStatus()
        }
    }

    private fun updateLoadMoreStatus(hasNextPage: Boolean) {
        // With preload enabled, the footer's own auto-load is switched off because the scroll
        // listener and the viewport fill trigger requests instead.
        loadMoreView?.setNeedAutoLoadMore(getLoadMorePreloadDistance() <= 0)
        if (hasNextPage) {
            loadMoreView?.showHasMoreStatus()
        } else {
            loadMoreView?.showNoMoreStatus()
        }
    }

    private fun scheduleViewportFill(result: PaginationData<T>) {
        val adapter = contentAdapter ?: return
        // Posted so that the layout manager measures the newly added rows before visibility is
        // checked.
        recyclerView?.post {
            val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return@post
            // Counts every adapter row, so reaching the last row means the footer area is on
            // screen and the list does not yet fill the viewport.
            val lastItemPosition = adapter.itemCount - 1
            val isScrolledToBottom =
                lastItemPosition >= 0 &&
                    layoutManager.findLastVisibleItemPosition() >= lastItemPosition
            if (
                viewportFillController.shouldAutoFill(
                    page = result.page,
                    hasNextPage = result.hasNextPage,
                    hasContent = !result.contents.isNullOrEmpty(),
                    footerVisible = isScrolledToBottom
                )
            ) {
                // Passes allowFailedRetry = false so that an automatic fill never retries a page
                // that the controller still holds as lastPage.
                requestNextPage(
                    allowFailedRetry = false,
                    triggerSource = "viewport_fill"
                )
            }
        }
    }

    /**
     * The preload distance also acts as the switch between the legacy path and the
     * controller-driven path.
     */
    private fun isPreloadPaginationEnabled(): Boolean = getLoadMorePreloadDistance() > 0

    private fun requestFirstPage(isFirst: Boolean) {
        mIsFirst = isFirst
        // A new first page restarts the viewport-fill tracking and hides the footer until results
        // arrive.
        viewportFillController.reset()
        loadMoreView?.hideLoadMoreStatus()

        if (isPreloadPaginationEnabled()) {
            externalHasNextPageBackup = null
            // The controller's reset supplies the page number to request instead of FIRST_PAGE
            // directly.
            val page = paginationController.reset()
            requestRemoteData(page)
        } else {
            legacyPage = FIRST_PAGE
            requestRemoteData(FIRST_PAGE)
        }
    }

    private fun requestNextPage(
        allowFailedRetry: Boolean,
        triggerSource: String,
        remainingItems: Int? = null
    ) {
        if (!isPreloadPaginationEnabled()) {
            // The legacy path sends a request on every call with no guard; callers must limit how
            // often it runs.
            legacyPage += 1
            mIsFirst = false
            requestRemoteData(legacyPage)
            return
        }

        // With no lastPage held, the controller supplies the next page; otherwise only a caller
        // passing allowFailedRetry (the footer listener) proceeds, via requestPreviousPage. A null
        // result from either call sends nothing.
        val nextPage = if (paginationController.lastPage == null) {
            paginationController.requestNextPage()
        } else {
            if (!allowFailedRetry) {
                return
            }
            paginationController.requestPreviousPage()
        } ?: return

        mIsFirst = false
        // Logs the trigger, the requested page, the controller's committed page and, for scroll
        // triggers, the rows left.
        PaginationLoadLog.warn(
            "PaginationLoad: trigger=$triggerSource, page=$nextPage, " +
                "committed=${paginationController.page}, remainingItems=$remainingItems"
        )
        loadMoreView?.showLoadingMoreStatus()
        requestRemoteData(nextPage)
    }

    /**
     * A subclass calls this before supplying page one by other means; a repeated call keeps the
     * first saved hasNextPage rather than the post-reset value.
     */
    protected fun prepareForExternalFirstPageReplacement() {
        if (!isPreloadPaginationEnabled()) return

        if (externalHasNextPageBackup == null) {
            externalHasNextPageBackup = paginationController.hasNextPage
        }
        paginationController.reset()
        loadMoreView?.hideLoadMoreStatus()
    }

    /**
     * Undoes prepareForExternalFirstPageReplacement; without a backup, it reapplies the
     * controller's current hasNextPage and redraws the footer to match.
     */
    protected fun restorePaginationAfterExternalFirstPageAborted() {
        if (!isPreloadPaginationEnabled()) return

        val backup = externalHasNextPageBackup
        val restoredHasNextPage = backup ?: paginationController.hasNextPage
        externalHasNextPageBackup = null
        paginationController.setHasNextPage(restoredHasNextPage)
        updateLoadMoreStatus(restoredHasNextPage)
    }

    /**
     * 加载第一页数据，会进行状态管理
     */
    protected fun loadFirstPage(isShowLoadingPage: Boolean = true) {
        // Passing false keeps the current list visible while page one reloads.
        if (isShowLoadingPage) {
            statComponents?.showLoading()
        }
        requestFirstPage(isFirst = true)
    }

    protected fun initFirstPage(data: List<T>) {
        loadComplete()
        // Reattaches the adapter and a fresh layout manager only if the RecyclerView no longer
        // holds this adapter.
        if (recyclerView?.adapter != contentAdapter) {
            recyclerView?.layoutManager = getLayoutManager()
            recyclerView?.adapter = contentAdapter
        }
        contentAdapter?.setAll(data)
    }

    /**
     * 初始化列表
     */
    @CallSuper
    open fun initRecyclerView() {
        // Must run after onInitView has found the views; subclasses overriding it must call super,
        // which creates the adapter.
        contentAdapter = getContentAdapter()
        contentAdapter?.setHasStableIds(true)
        refreshLayout?.setOnRefreshListener {
            statRefresh()
            requestFirstPage(isFirst = false)
        }
        if (getClipToPadding() > 0) {
            recyclerView?.clipToPadding = false
            recyclerView?.setPadding(0, getClipToPadding(), 0, 0)
        }
        val itemDecoration = getItemDecoration()
        if (itemDecoration != null) {
            recyclerView?.addItemDecoration(itemDecoration)
        }

        loadMoreView = getLoadMoreView(recyclerView) {
            // The footer listener is the only trigger allowed to retry a page the controller still
            // holds.
            requestNextPage(allowFailedRetry = true, triggerSource = "footer")
        }
        loadMoreView?.setNeedAutoLoadMore(getLoadMorePreloadDistance() <= 0)
        if (isPreloadPaginationEnabled()) {
            // Taps on the loading view are treated as a plain next-page request with retry
            // disabled.
            loadMoreView?.getLoadingView<View>()?.setOnClickListener {
                requestNextPage(
                    allowFailedRetry = false,
                    triggerSource = "manual_footer"
                )
            }
        }
        recyclerView?.layoutManager = getLayoutManager()
        recyclerView?.adapter = contentAdapter

        if (getLoadMorePreloadDistance() > 0) {
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Ignores upward and horizontal-only scrolls, so scrolling back toward the top
                    // never requests pages.
                    if (dy <= 0) return
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val adapter = contentAdapter ?: return
                    val itemCount = adapter.count
                    if (itemCount <= 0) return

                    // Example: 20 data rows, 1 header and 1 extra row give a last position of 21;
                    // if row 18 is the last visible row, remainingItems is 3, and with a distance
                    // of 5 a request is attempted. This repeats on every qualifying scroll event,
                    // and requestNextPage decides whether anything is sent.
                    val lastItemPosition = itemCount + adapter.headerCount + adapter.extCount - 1
                    val remainingItems = lastItemPosition - layoutManager.findLastVisibleItemPosition()
                    if (
                        remainingItems <= getLoadMorePreloadDistance()
                    ) {
                        requestNextPage(
                            allowFailedRetry = false,
                            triggerSource = "preload_distance",
                            remainingItems = remainingItems
                        )
                    }
                }
            })
        }
    }

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * RV顶部内边距
     */
    open fun getClipToPadding(): Int {
        return 0
    }

    /**
     * 装饰
     */
    open fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    /**
     * 预加载距离
     */
    protected open fun getLoadMorePreloadDistance(): Int {
        return 0
    }

    override fun onInitView(view: View) {
        // Order matters: the views are found, the state components are attached, then
        // initRecyclerView runs before any page is requested.
        refreshLayout = view.findViewById(ViewIds.refreshLayout)
        recyclerView = view.findViewById(ViewIds.recyclerView)
        refreshLayout?.setEnable(isCanPull())
        statComponents = ListStateComponents(
            loadLayout = loadingLayout(),
            emptyTips = emptyTips,
            errorTips = errorTips,
            emptyImageResource = emptyImageResource,
            errorImageResource = errorImageResource,
            customEmptyLayout = getCustomEmptyStatePair(),
        ).apply {
            // The state view's callback reloads page one, showing the loading state again.
            attach(recyclerView) {
                loadFirstPage()
            }
        }
        initRecyclerView()
        // The loading state is shown even when the automatic first load is skipped; a subclass
        // then starts it itself.
        statComponents?.showLoading()
        if (!isIgnoreAutoLoadFirst()) {
            loadFirstPage()
        }
        getPaginationDataLiveData().observe(viewLifecycleOwner) { result ->
            if (isPreloadPaginationEnabled()) {
                handleOptInPaginationResult(result)
            } else {
                handleLegacyPaginationResult(result)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    fun showEmptyPage() {
        // Does nothing while the first-page load flag is still set.
        if (mIsFirst.not()) {
            disablePullRefresh()
            statComponents?.showEmpty()
        }
    }

    override fun onDestroyView() {
        // Drops the view references so that the destroyed view hierarchy is not retained; after
        // this, every safe call on them does nothing until onInitView runs again.
        recyclerView = null
        refreshLayout = null
        contentAdapter = null
        loadMoreView = null
        super.onDestroyView()
    }
}

/**
 * 合并两个请求的结果，按[mode]判断是否成功，成功时由[mapAction]转换为分页数据
 */
suspend fun <T1, T2, R> Deferred<ApiResponse<DiabloDataResult<T1>>>.compositeToPaginationData(
    mode: CompositeMode = CompositeMode.First,
    deferred2: Deferred<ApiResponse<DiabloDataResult<T2>>>,
    mapAction: suspend (T1?, T2?) -> PaginationData<R>
): ResponseResult<PaginationData<R>> {

    // Awaits the two requests one after the other; an exception from either turns that response
    // into null rather than failing the whole call.
    val first = try {
        await()
    } catch (e: Exception) {
        null
    }
    val second = try {
        deferred2.await()
    } catch (e: Exception) {
        null
    }

    // First and Last judge only one response, so the other may fail or throw without affecting the
    // result.
    val success = when (mode) {
        CompositeMode.All -> first?.isSuccess == true && second?.isSuccess == true
        CompositeMode.Any -> first?.isSuccess == true || second?.isSuccess == true
        CompositeMode.First -> first?.isSuccess == true
        CompositeMode.Last -> second?.isSuccess == true
    }

    if (!success) {
        // Non-blank codes are joined with ", ", for example "E1, E2"; the message is the first
        // non-blank one, and the details are joined the same way as the codes.
        val code = listOf(first?.errorCode, second?.errorCode).filterNot { it.isNullOrBlank() }.joinToString()
        val msg = listOf(first?.errorMessage, second?.errorMessage).firstOrNull { !it.isNullOrBlank() }
        val data = listOf(first?.errorDetail, second?.errorDetail).filterNot { it.isNullOrBlank() }.joinToString()
        return ResponseResult.Error(msg, code, data)
    }

    // A null or failed response contributes null here, so mapAction must accept a null for either
    // side.
    val content1 = first?.data?.result
    val content2 = second?.data?.result

    return ResponseResult.Success(mapAction(content1, content2))
}


/**
 * Success passes data.result to mapAction, possibly null; failure copies the error code, message
 * and detail into ResponseResult.Error without calling mapAction.
 */
fun <T, R> ApiResponse<DiabloDataResult<T>>.mapToPaginationData(
    mapAction: (T?) -> PaginationData<R>
): ResponseResult<PaginationData<R>> {
    return if (isSuccess) {
        ResponseResult.Success(mapAction(data?.result))
    } else {
        val code = errorCode
        val msg = errorMessage
        val data = errorDetail
        ResponseResult.Error(msg, code, data)
    }
}

/**
 * Same as mapToPaginationData, but for a suspending mapAction.
 */
suspend fun <T, R> ApiResponse<DiabloDataResult<T>>.mapToPaginationDataSuspend(
    mapAction: suspend (T?) -> PaginationData<R>
): ResponseResult<PaginationData<R>> {
    return if (isSuccess) {
        ResponseResult.Success(mapAction(data?.result))
    } else {
        val code = errorCode
        val msg = errorMessage
        val data = errorDetail
        ResponseResult.Error(msg, code, data)
    }
}
