/*
 * Tracks three pages of a paginated list: the page currently shown, the page pending a request,
 * and the page most recently handed to a request. A page number enters pendingPage through reset,
 * requestNextPage or requestPreviousPage. consumePendingPage then moves it into lastPage when the
 * request is sent. acceptPage checks the returned page against isPageExpected before advancing
 * page and clearing both slots.
 */
package com.gallafen.mall.pagination

/**
 * [page]：用户当前看到的页数
 * [pendingPage]：正在请求的页数，若为null表示当前没有等待加载中的数据
 * [lastPage]：曾经请求过的页，注意不是上一页，如果不是刷新往往会是下一页
 * [hasNextPage]：是否还有下一页
 */
internal class PageState {
    /**
     * 当前页数，未加载时为0
     */
    var page = 0
        private set

    /**
     * 请求中的加载数据的页数
     */
    var pendingPage: Int? = null
        private set

    /**
     * 请求完成时的上一次请求页数
     */
    var lastPage: Int? = null
        private set

    /**
     * 后面是否还有下一页，默认值true
     */
    var hasNextPage = true
        private set

    /**
     * 重置分页，等待重新加载第1页
     */
    fun reset(): Int {
        // page itself is left unchanged, so page 1 is let through by the page-1 branch of
        // isPageExpected rather than by the page + 1 rule.
        pendingPage = 1
        lastPage = null
        hasNextPage = true
        return 1
    }

    /**
     * 当前传入的[page]页是否为期望加载的页
     */
    fun isPageExpected(page: Int): Boolean {
        val pendingPage = pendingPage
        return if (page == 1) {
            // Page 1 is expected while it is pending or has just been requested.
            (pendingPage != null && pendingPage == 1) || lastPage == 1
        } else
            if (pendingPage == null) {
                // With nothing pending, only the page right after the shown one is accepted. With
                // page 3 shown, page 4 passes, while pages 3 and 5 are rejected.
                page == this.page + 1
            } else {
                page == pendingPage && page == this.page + 1
            }
    }

    /**
     * 清除第1页的等待状态，并设置hasNextPage
     */
    fun setHasNextPage(previousHasNextPage: Boolean) {
        // Only page-1 state is cleared here, and any other pending or last page is kept.
        if (pendingPage == 1 ) {
            pendingPage = null
        }
        if (lastPage == 1) {
            lastPage = null
        }
        hasNextPage = previousHasNextPage
    }

    /**
     * 消耗等待翻页数，并记录刚请求的Page
     * @return 返回等待加载的页数，没有则返回null
     */
    fun consumePendingPage(): Int? = if (pendingPage != null) {
        val requestPage = requireNotNull(pendingPage)
        pendingPage = null
        // While lastPage is set, requestNextPage returns null. This lasts until acceptPage clears
        // it or requestPreviousPage queues it again.
        lastPage = requestPage
        requestPage
    } else {
        null
    }

    /**
     * 当[page]不是期望的页数时将被拒绝
     * 接受后重置pendingPage，并将当前页设为[page]
     * @return 若Page不期望返回false
     */
    fun acceptPage(page: Int, hasNextPage: Boolean): Boolean {
        return if (!isPageExpected(page)) {
            false
        } else {
            this.page = page
            pendingPage = null
            lastPage = null
            this.hasNextPage = hasNextPage
            true
        }
    }

    /**
     * 请求下一页
     * @return 返回下一页码数，若当前有请求在进行或者已经没有下一页的，返回null
     */
    fun requestNextPage(): Int? {
        return if (pendingPage == null && lastPage == null && hasNextPage) {
            // While no page has been accepted, page is still 0, so loading has to begin through
            // reset.
            if (page < 1) return null
            pendingPage = page + 1
            page + 1
        } else null
    }

    /**
     * 重新请求[lastPage]
     * @return 返回该页码数，若当前有请求在进行或者没有需要重新请求的页，则返回null
     */
    fun requestPreviousPage(): Int? {
        return if (pendingPage != null) null
        else if (lastPage != null) {
            // Re-queues the page that was handed out before. For example, lastPage 4 becomes
            // pendingPage 4, and 4 is returned.
            val result = lastPage
            lastPage = null
            pendingPage = result
            result
        }
        else null
    }

    private companion object
}
