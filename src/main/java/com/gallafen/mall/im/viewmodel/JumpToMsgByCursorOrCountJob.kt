/*
 * Scrolls the chat to a target message, matched first by cursor against send times and otherwise
 * by counting back from the list's end. When the target is not loaded, it requests more by cursor
 * and lets a callback retry.
 */
package com.gallafen.mall.im.viewmodel

fun ChatListViewModel.jumpToMsgByCursorOrCountJob(cursor: Long?, count: Int?, type: String?) {
    // 优先通过cursor匹配，若已经匹配到则直接跳转
    if (cursor != null) {
        var position = messageList.map { it.entry as MessageVo }
            .map { it.messageInfo }
            .find {
                // Duplicate send times resolve to the first match, and indexOf below does the
                // same.
                it != null && it.sendTime == cursor
            }
        if (position != null) {
            val index = messageList.map { it.entry as MessageVo }
                .map { it.messageInfo }.indexOf(position)
            _scrollToPosition.postValue(Triple(index, cursor, type))
        } else {
            this.loadIMChatByCursor(cursor, JumpToMsgByCursorCallback(this, cursor, count, type))
        }
    } else { // 如果未传cursor但是有count
        if (count != null && count > 0) {
            // 尝试匹配并且直接跳转 如果直接找不到再进行调用接口
            val index = messageList.map { it.entry as MessageVo }
                .map { it.messageInfo }.size - count
            if (index >= 0) {
                _scrollToPosition.postValue(Triple(index, null, type))
            } else {
                // 向前载入数据
                val lastMsgCursor = messageList.lastOrNull()?.let {
                    val messageVo = it.entry
                    messageVo?.messageInfo?.sendTime
                }
                this.loadIMChatByCursor(lastMsgCursor, JumpToMsgByLastCursorCallback(this, lastMsgCursor, count, type))
            }
        }
    }
}
