/*
 * Singleton function object that returns a new, empty MutableLiveData<Int> on every call.
 */
package com.gallafen.mall.goodslist3.ui.list

import androidx.lifecycle.MutableLiveData

private object ScrollPosLiveDataFactory : () -> MutableLiveData<Int> {

    override fun invoke(): MutableLiveData<Int> {
        // No initial value, so observers receive nothing until one is set.
        return MutableLiveData<Int>()
    }
}
