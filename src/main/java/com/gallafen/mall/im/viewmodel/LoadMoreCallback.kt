/*
 * Turns load-listener events into a (success, error) result and footer status codes. Errors report
 * false and set 102, success reports true and leaves the footer alone, and finish sets 100.
 */
package com.gallafen.mall.im.viewmodel

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.params.RuntimeLoadParam
import conversation.ConversationDataListener
import logging.Logger2

class LoadMoreCallback(private val onResult: ((Boolean, String?) -> Unit)?, private val model: ChatListViewModel) : ConversationDataListener.LoadResultCallback<MessageInfo> {

    override fun onError(param: RuntimeLoadParam<MessageInfo>?, errorCode: Int?, errorMessage: String?) {
        Logger2.log("RuntimeLoadParam ILoadResultCallback onError, errorCode=$errorCode, errorMessage=$errorMessage")
        onResult?.invoke(false, errorMessage)
        model._loadMoreFooterStatus.postValue(102)
    }

    override fun onSuccess(param: RuntimeLoadParam<MessageInfo>?, newMessageList: List<MessageInfo>?) {
        Logger2.log("RuntimeLoadParam ILoadResultCallback onSuccess, count=${newMessageList?.size?.toString()}")
        onResult?.invoke(true, null)
    }

    override fun onFinish(param: RuntimeLoadParam<MessageInfo>?) {
        Logger2.log("RuntimeLoadParam ILoadResultCallback onFinish")
        // Finish reports false with "no data", so the jump callbacks print that message instead of
        // retrying.
        onResult?.invoke(false, "no data")
        model._loadMoreFooterStatus.postValue(100)
    }
}
