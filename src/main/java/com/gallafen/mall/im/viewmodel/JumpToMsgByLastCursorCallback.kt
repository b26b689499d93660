package com.gallafen.mall.im.viewmodel

class JumpToMsgByLastCursorCallback(private val model: ChatListViewModel, private val lastMsgCursor: Long?, private val count: Int?, private val type: String?) : (Boolean, String?) -> Unit {
    /**
     * The retry passes the last message's cursor, so it matches by sendTime rather than count.
     */
    override fun invoke(success: Boolean, errorMessage: String?) {
        if (success) {
            model._loadMoreFooterStatus.postValue(101)
            model.jumpToMsgByCursorOrCount(lastMsgCursor, count, type)
        } else {
            println("Failed to load data: $errorMessage")
        }
    }
}
