/*
 * Forwards list-loader outcomes to an optional two-argument callback and to the chat view model's
 * load-more footer status. Failure passes false and the error message, then posts status 102.
 * Success passes true. Completion passes false with "no data", then posts status 100.
 */
package com.gallafen.mall.im.viewmodel

import AppLog.Logger
import app.loader.ListLoader
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.params.RuntimeLoadParam

/**
 * callback may be null; each invoke is skipped in that case, but the footer status is still
 * posted.
 */
class MessageLoadCallback(private val callback: ((Boolean, String?) -> Unit)?,private val model:ChatListViewModel): ListLoader.LoadCallback<MessageInfo>{
    override fun onFailure(param: RuntimeLoadParam<MessageInfo>, code: Int?, msg: String?) {
        Logger.info("RuntimeLoadParam ILoadResultCallback onError, errorCode=$code, errorMessage=$msg")
        callback?.invoke(false, msg)
        //加载失败
        model._loadMoreFooterStatus.postValue(102)
    }

    override fun onSuccess2(param: RuntimeLoadParam<MessageInfo>, data: List<MessageInfo>) {
        // data is typed non-null, so the safe call only logs the count.
        Logger.info("RuntimeLoadParam ILoadResultCallback onSuccess, count=${data?.size}")
        callback?.invoke(true, null)
    }

    override fun onComplete(param: RuntimeLoadParam<MessageInfo>) {
        Logger.info("RuntimeLoadParam ILoadResultCallback onFinish")
        // If both onSuccess2 and onComplete run for one load, the callback sees true and then
        // false with "no data".
        callback?.invoke(false, "no data")
        //加载结束
        model._loadMoreFooterStatus.postValue(100)
    }
}
