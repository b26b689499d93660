/*
 * Loads the browsing-mode page from a repository flow on the IO dispatcher and exposes the outcome
 * through two LiveData holders: one for the page content and one for the loading, content or error
 * state. Collection first posts LOADING. A success result then posts its data followed by CONTENT.
 * A failure result, or an error reaching the globalCatch handler, posts ERROR and writes a log
 * line.
 */
package com.gallafen.mall.goodslist3.browsermode

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.base.uikit.widget.StateView
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.goodslist3.bean.browsingmode.BrowsingModeInfo
import com.gallafen.mall.utils.globalCatch
import app.pullup.Result2.Failure as ApiFailure
import app.pullup.Result2.Success as ApiSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onStart
import logging.Logger2

internal class BrowsingModeViewModel : ViewModel() {

    companion object {
        private const val TAG = "BrowsingModeViewModel"
    }

    private val repository by lazy { BrowsingModeRepository() }

    internal val pageState = MutableLiveData<StateView.ContentState>()

    internal val pageData = MutableLiveData<BrowsingModeInfo>()

    /**
     * Returns the same instance as pageData, so observers of either name see the same values.
     */
    val pageDataLiveData: MutableLiveData<BrowsingModeInfo>
        get() = pageData

    val pageStateLiveData: MutableLiveData<StateView.ContentState>
        get() = pageState

    fun loadPageData() {
        // postValue is used throughout because this coroutine runs on the IO dispatcher, off the
        // main thread.
        viewModelScope.launch(Dispatchers.IO) {
            repository.getBrowsingModePageInfo().onStart {
                pageState.postValue(StateView.ContentState.LOADING)
            }.globalCatch { e ->
                Logger2.error(
                    "$TAG getBrowsingModePageInfo error, code: ${e.errorCode}, msg: ${e.errorMessage}"
                )
                pageState.postValue(StateView.ContentState.ERROR)
            }.collectLatest {
                if (it is ApiSuccess) {
                    pageData.postValue(it.value)
                    pageState.postValue(StateView.ContentState.CONTENT)
                }
                if (it is ApiFailure) {
                    pageState.postValue(StateView.ContentState.ERROR)
                    // The smart cast to DataException exposes errorCode and errorMessage for the
                    // log; any other throwable is logged by its message alone.
                    if (it.throwable is DataException) {
                        Logger2.error(
                            "$TAG getBrowsingModePageInfo error, code: ${it.throwable.errorCode}, msg: ${it.throwable.errorMessage}"
                        )
                    } else {
                        Logger2.error("$TAG getBrowsingModePageInfo error, msg: ${it.throwable.message}")
                    }
                }
            }
        }
    }
}
