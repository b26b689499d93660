/*
 * Immutable UI state for a paged popup of RecycleExpiredItem entries, with separate flags for
 * first-page and next-page loading.
 */
package com.gallafen.mall.seller.bean

/**
 * Defaults describe the empty state before any request, and updates create new instances through
 * copy.
 */
data class RecycleExpiredPopupState(
    /** 请求代次。 */
    val requestGeneration: Long = 0,
    /** 标题。 */
    val title: String = "",
    /** 副标题。 */
    val description: String = "",
    /** 总数。 */
    val totalCount: Int = 0,
    /** 当前已加载的条目列表。 */
    val items: List<RecycleExpiredItem> = emptyList(),
    /** 当前已加载到的页码。 */
    val pageNo: Int = 0,
    /** 是否还有下一页。 */
    val hasMore: Boolean = false,
    val initialLoading: Boolean = false,
    /** 首页是否已加载完成。 */
    val initialCompleted: Boolean = false,
    val loadingMore: Boolean = false,
    val loadMoreFailed: Boolean = false
)
