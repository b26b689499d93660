/*
 * Builds a MessageListReadStatus from the SDK's read-status answer and posts the matching task
 * through MainThreadExecutor: success, empty-data error or failure. The Callback2 is reached only
 * through those tasks.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.aim.AIMPubMsgListMsgsReadStatus
import com.alibaba.dingpaas.aim.AIMPubMsgReadStatus
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.message.MessageListReadStatus
import callback2.Callback2
import thread.MainThreadExecutor
import java.util.ArrayList

class ReadStatusListener(private val callback: Callback2<MessageListReadStatus>?) : AIMPubMsgListMsgsReadStatus {

    override fun onSuccess(aimPubMsgReadStatus: AIMPubMsgReadStatus?) {
        // With a null callback nothing is posted on success, not even the empty-data error.
        callback?.run {
            if (aimPubMsgReadStatus == null) {
                MainThreadExecutor.post(ReadStatusEmpty(this))
            } else {
                MessageListReadStatus().apply {
                    mid = aimPubMsgReadStatus.mid
                    appCid = aimPubMsgReadStatus.appCid
                    // Both uid lists are copied into new ArrayLists, so the posted result does not
                    // share list instances with the SDK object.
                    readUids = ArrayList(aimPubMsgReadStatus.readUids)
                    unreadUids = ArrayList(aimPubMsgReadStatus.unreadUids)
                    MainThreadExecutor.post(ReadStatusSuccess(this@run, this@apply))
                }
            }
        }
    }

    override fun onFailure(dpsError: DPSError) {
        // This is posted even when callback is null, and ReadStatusFailure then does nothing.
        MainThreadExecutor.post(ReadStatusFailure(callback, dpsError))
    }

}
