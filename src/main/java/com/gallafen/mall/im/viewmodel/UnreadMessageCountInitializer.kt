/*
 * Supplies a new MutableLiveData with no value on each call.
 */
package com.gallafen.mall.im.viewmodel

import androidx.lifecycle.MutableLiveData

/** 未读消息数 LiveData 的懒加载初始化器。 */
object UnreadMessageCountInitializer : () -> MutableLiveData<Int> {
    override fun invoke(): MutableLiveData<Int> = MutableLiveData()
}
