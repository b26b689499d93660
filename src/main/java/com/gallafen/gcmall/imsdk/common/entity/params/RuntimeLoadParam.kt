package com.gallafen.gcmall.imsdk.common.entity.params

import androidx.annotation.Keep
import bb.ConversationDataListener
import sa.DataObservable

@Keep
class RuntimeLoadParam<T : Any>(
    override val pageSize: Int,
    override val rollType: Int,
    override val cursor: Long? = null,
    val callback: ConversationDataListener.Callback<T>
) : DataObservable<T>
