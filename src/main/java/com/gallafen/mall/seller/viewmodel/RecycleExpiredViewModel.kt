/*
 * Drives a paged popup list loaded from SellerRepository and publishes it as one immutable state
 * object through LiveData. refresh starts a new request generation, cancels any running jobs and
 * loads the first page. loadMore appends later pages, but only after the first page has completed
 * and while more pages remain. Each coroutine compares its captured generation with
 * requestGeneration before writing state, so results that belong to an earlier refresh or to a
 * clear are dropped. Network calls run on Dispatchers.IO, and state writes happen back in
 * viewModelScope.
 */
package com.gallafen.mall.seller.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.seller.SellerRepository
import com.gallafen.mall.seller.bean.RecycleExpiredPopupState
import com.gallafen.mall.seller.bean.mergeRecycleExpiredItems
import com.gallafen.mall.seller.bean.shouldContinueRecycleExpiredPagination
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * 回收过期弹窗状态管理。
 */
class RecycleExpiredViewModel : ViewModel() {

    private val repository = SellerRepository()
    private val _popupState = MutableLiveData(RecycleExpiredPopupState())
    val popupState: LiveData<RecycleExpiredPopupState> = _popupState
    /**
     * Counter raised by refresh and clear. Each launched request captures its value and ignores
     * its own result once the two no longer match.
     */
    private var requestGeneration = 0L
    private var initialRequestJob: Job? = null
    private var loadMoreJob: Job? = null

    fun refresh() {
        // Example: the counter is 3 and refresh sets it to 4. A response for generation 3 that
        // arrives later returns early and leaves the state untouched.
        val generation = requestGeneration + 1L
        requestGeneration = generation
        initialRequestJob?.cancel()
        loadMoreJob?.cancel()
        // A fresh state drops the items and flags from the previous load, so only the loading flag
        // is set.
        _popupState.value = RecycleExpiredPopupState(
            requestGeneration = generation,
            initialLoading = true
        )
        initialRequestJob = viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { repository.loadRecycleExpired(FIRST_PAGE) }
                if (generation != requestGeneration) return@launch
                // A non-success response is handled like an empty result: the load completes with
                // no items and hasMore false.
                val result = if (response.isSuccess) response.data?.result else null
                val items = result?.items.orEmpty()
                // totalCount falls back to the item count, and a missing pageNo or one below 1
                // becomes 1. hasMore also needs a non-empty page, so an empty first page ends
                // paging even if the server reports more.
                val nextState = RecycleExpiredPopupState(
                    requestGeneration = generation,
                    title = result?.title.orEmpty(),
                    description = result?.description.orEmpty(),
                    totalCount = result?.totalCount ?: items.size,
                    items = items,
                    pageNo = result?.pageNo?.takeIf { it >= FIRST_PAGE } ?: FIRST_PAGE,
                    hasMore = result?.hasMore == true && items.isNotEmpty(),
                    initialCompleted = true
                )
                _popupState.value = nextState
            } catch (error: CancellationException) {
                // Rethrowing lets jobs cancelled by refresh or clear end without logging and
                // without writing an empty state.
                throw error
            } catch (error: Throwable) {
                AppLogger.logError("RecycleExpiredVM request failed")
                AppLogger.logException(error)
                // Only the current generation may overwrite state. Here it resets to an empty but
                // completed state.
                if (generation == requestGeneration) {
                    _popupState.value = RecycleExpiredPopupState(
                        requestGeneration = generation,
                        initialCompleted = true
                    )
                }
            }
        }
    }

    fun loadMore() {
        val current = _popupState.value ?: return
        // These checks allow no paging before the first page completes, after the end, or while a
        // page load is running, so at most one loadMore request is started at a time.
        if (!current.initialCompleted ||
            !current.hasMore ||
            current.loadingMore) {
            return
        }
        val generation = current.requestGeneration
        // The generation comes from the state, not the counter. Example: pageNo 2 requests page 3.
        val nextPage = current.pageNo + 1
        _popupState.value = current.copy(loadingMore = true, loadMoreFailed = false)
        loadMoreJob = viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    repository.loadRecycleExpired(nextPage)
                }
                if (generation != requestGeneration) return@launch
                val latest = _popupState.value ?: return@launch
                // A second check against the published state's own generation, after the counter
                // check.
                if (latest.requestGeneration != generation) return@launch
                // Failure keeps the loaded items and leaves pageNo unchanged, so the next loadMore
                // asks for the same page again.
                if (!response.isSuccess) {
                    _popupState.value = latest.copy(
                        loadingMore = false,
                        loadMoreFailed = true
                    )
                    return@launch
                }
                val result = response.data?.result
                val incoming = result?.items.orEmpty()
                val merged = mergeRecycleExpiredItems(latest.items, incoming)
                // The decision uses the list sizes before and after merging as well as the
                // incoming page size.
                val hasMore = shouldContinueRecycleExpiredPagination(
                    serverHasMore = result?.hasMore == true,
                    previousSize = latest.items.size,
                    mergedSize = merged.size,
                    incomingSize = incoming.size
                )
                // A blank title or description keeps the earlier value. A server pageNo counts
                // only if it is at least the requested page: asking for 3 and getting 2 stores 3.
                _popupState.value = latest.copy(
                    title = result?.title?.takeIf { it.isNotBlank() } ?: latest.title,
                    description = result?.description?.takeIf { it.isNotBlank() } ?: latest.description,
                    totalCount = result?.totalCount ?: latest.totalCount,
                    items = merged,
                    pageNo = result?.pageNo?.takeIf { it >= nextPage } ?: nextPage,
                    hasMore = hasMore,
                    loadingMore = false,
                    loadMoreFailed = false
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                AppLogger.logError("RecycleExpiredVM request failed")
                AppLogger.logException(error)
                val latest = _popupState.value
                if (latest != null && latest.requestGeneration == generation) {
                    _popupState.value = latest.copy(
                        loadingMore = false,
                        loadMoreFailed = true
                    )
                }
            }
        }
    }

    /**
     * State is reset with initialCompleted false, so loadMore does nothing until the next refresh.
     */
    fun clear() {
        requestGeneration += 1L
        initialRequestJob?.cancel()
        loadMoreJob?.cancel()
        initialRequestJob = null
        loadMoreJob = null
        _popupState.value = RecycleExpiredPopupState(requestGeneration = requestGeneration)
    }

    companion object {
        private const val TAG = "RecycleExpiredVM"
        private const val FIRST_PAGE = 1
    }
}
