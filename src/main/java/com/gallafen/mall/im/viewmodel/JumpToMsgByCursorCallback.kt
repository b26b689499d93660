/*
 * Load callback that, on success, sets the footer status to 101 and retries the jump with the same
 * arguments; on failure it only prints the error.
 */
package com.gallafen.mall.im.viewmodel

class JumpToMsgByCursorCallback(private val model: ChatListViewModel, private val cursor: Long?, private val count: Int?, private val type: String?) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, errorMessage: String?) {
        if (success) {
            model._loadMoreFooterStatus.postValue(101)
            model.jumpToMsgByCursorOrCount(cursor, count, type)
        } else {
            println("Failed to load data: $errorMessage")
        }
    }

}
