/*
 * Delivers remote messages fetched in the newer direction to a required
 * Callback2<List<MessageInfo>> when invoked.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import callback2.Callback2

/**
 *
 * 加载远程消息成功，向未来
 */
internal class FetchFromRemoteNextOnSuccess(
    private val callback: Callback2<List<MessageInfo>>,
    private val messageInfoList: List<MessageInfo>
) : Function0<Unit> {

    override fun invoke() {
        if (InstrumentAPI.support(surgeonFlag, "-759413931")) {
            surgeonFlag!!.`surgeon$dispatch`("-759413931", arrayOf(this))
            return
        }
        // The constructor's list is handed on unchanged; an empty list is still reported through
        // onSuccess.
        callback.onSuccess(messageInfoList)
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
