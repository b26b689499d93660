package com.gallafen.mall.im.viewmodel

class JumpToMsgByLastCursorCallback(private val model: ChatListViewModel, private val lastMsgCursor: Long?, private val count: Int?, private val type: String?) : (Boolean, String?) -> Unit {
    /**
     * Once the list holds count messages the retry jumps by count again; while it still holds
     * fewer, it jumps by the last message's cursor, so it does not load again.
     */
    override fun invoke(success: Boolean, errorMessage: String?) {
        if (success) {
            model._loadMoreFooterStatus.postValue(101)
            model.jumpToMsgByCursorOrCount(if (model.messageList.size >= (count ?: 0)) null else lastMsgCursor, count, type)
        } else {
            println("Failed to load data: $errorMessage")
        }
    }
}
