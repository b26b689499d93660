package com.gallafen.gcmall.imsdk.common.manager

import com.alibaba.dingpaas.aim.AIMPubMessage
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps, for one user, the latest unread message of each conversation. The conversation the user
 * has open collects none: entering it clears its entry, and messages arriving there are read.
 */
class UnReadMsgManager(val uid: String) {
    private val unreadByCid = ConcurrentHashMap<String, AIMPubMessage>()

    @Volatile
    private var openCid: String? = null

    fun onEnterConversation(cid: String) {
        openCid = cid
        unreadByCid.remove(cid)
    }

    fun onLeaveConversation(cid: String) {
        if (openCid == cid) openCid = null
    }

    fun updateUnreadMsg(cid: String, lastMsg: AIMPubMessage) {
        if (cid == openCid || lastMsg.sender == uid || lastMsg.isRead) return
        unreadByCid[cid] = lastMsg
    }

    fun clearUnreadMsg(cid: String) {
        unreadByCid.remove(cid)
    }
}
