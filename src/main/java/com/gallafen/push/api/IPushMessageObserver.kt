package com.gallafen.push.api

import com.gallafen.push.api.model.AgooMessage

/**
 * All three arguments are nullable. AgooMessage derives bizType and msgType from messageBody.
 */
interface IPushMessageObserver {
    /**
     * 监听消息回调，
     * 注意可能不是主线程
     * @param bizType 推送消息的业务线标识
     * @param msgType 推送消息的类型
     * @param msg 详细的消息内容
     */
    fun onMessage(bizType: String?, msgType: Int?, msg: AgooMessage?)
}
