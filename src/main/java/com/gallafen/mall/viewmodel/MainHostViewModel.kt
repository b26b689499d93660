/*
 * Holds a pull-up URL as LiveData; setPullUpUrl posts from any thread, and observers receive it on
 * the main thread.
 */
package com.gallafen.mall.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainHostViewModel : ViewModel() {
    private val mutablePullUpUrl = MutableLiveData<String>()

    val pullUpUrl: LiveData<String>
        get() = mutablePullUpUrl

    fun setPullUpUrl(url: String){
        mutablePullUpUrl.postValue(url)
    }
}
