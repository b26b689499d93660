/*
 * Decides whether the list should automatically request another page while its footer is still
 * visible. It caps the total number of auto-filled pages and the number of empty pages in a row
 * that it tolerates. The three counters persist across calls to shouldAutoFill, and only reset
 * sets them back to zero.
 */
package com.gallafen.mall.pagination

/**
 * 自动填充管理器
 * @param maxConsecutiveEmptyPages 最大允许连续空页数量，为0时表示只要为空立即停止自动填充
 * @param maxAutoFillPages 最大自动填充页数，不得小于1
 */
internal class AutoFillController (
    /**
     * 最大允许连续空页数量，为0时表示只要为空立即停止自动填充
     */
    private val maxConsecutiveEmptyPages: Int = 2,
    /**
     * 最大自动填充页数
     */
    private val maxAutoFillPages: Int = 5) {

    private var consecutiveEmptyPages = 0
    private var autoFilledPages = 0
    private var lastRequestedPage = 0

    init {
        require(maxConsecutiveEmptyPages >= 0) { "maxConsecutiveEmptyPages must not be negative" }
        require(maxAutoFillPages > 0) { "maxAutoFillPages must be greater than 0" }
    }

    fun reset() {
        consecutiveEmptyPages = 0
        autoFilledPages = 0
        lastRequestedPage = 0
    }

    /**
     * @param hasNextPage 请求页是否还有下一页
     * @param hasContent 请求页数是否有内容
     * @param footerVisible 当前列表的Footer是否处于显示中
     */
    fun shouldAutoFill(page: Int, hasNextPage: Boolean, hasContent: Boolean, footerVisible: Boolean): Boolean {
        // Asking twice about the same page number returns false the second time, so one page can
        // trigger at most one fill.
        if (page == lastRequestedPage || !hasNextPage
            || !footerVisible
            || autoFilledPages >= maxAutoFillPages) {
            return false
        }
        lastRequestedPage = page
        if (hasContent) {
            consecutiveEmptyPages = 0
        } else {
            // Example: with maxConsecutiveEmptyPages = 2, the first two empty pages in a row
            // return true, and the third returns false. With 0, the first empty page returns
            // false.
            if (consecutiveEmptyPages >= maxConsecutiveEmptyPages) {
                return false
            }
            consecutiveEmptyPages++
        }
        // Only approved fills are counted. Once this reaches maxAutoFillPages, every later call
        // returns false until reset.
        autoFilledPages++
        return true
    }

    private companion object
}
