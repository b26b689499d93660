/*
 * Exposes one page of browsing-mode goods to the UI as LiveData. requestPageData collects
 * GoodsPagingRepository's flow with scene fixed to browsing_mode. It posts either a Success with
 * the PaginationData or an Error carrying a message and codes.
 */
package com.gallafen.mall.goodslist3.browsermode.goodslist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.mall.utils.globalCatch
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.pullup.Result2 as Result

class GoodsPagingViewModel : ViewModel() {

    private val _pageLiveData = MutableLiveData<ResponseResult<PaginationData<GoodsListBean>?>>()

    val pageLiveData: LiveData<ResponseResult<PaginationData<GoodsListBean>?>>
        get() = _pageLiveData

    private val repository by lazy { GoodsPagingRepository() }

    /**
     * Each call launches its own coroutine, so overlapping calls are not cancelled and their
     * results are posted in the order they finish. postValue is used because the work runs on the
     * IO dispatcher, off the main thread.
     */
    fun requestPageData(pageNum: Int, gameId: String, selectId: String) {
        // 统一异常
        viewModelScope.launch(Dispatchers.IO) {
            // pageSize is left at the repository default of 10.
            repository.getGoodsPagingList(pageNum, gameId = gameId, selectId = selectId, scene = "browsing_mode").globalCatch {
                _pageLiveData.postValue(ResponseResult.Error(it.message, it.errorCode, it.errorMessage))
            }.collectLatest {
                if (it is Result.Success)
                    _pageLiveData.postValue(ResponseResult.Success(it.value))
                if (it is Result.Failure) {
                    val e = it.throwable
                    // Only a DataException carries codes; for any other throwable the errorCode is
                    // the literal string "null" and the errorMessage repeats the message.
                    if (e is DataException) {
                        _pageLiveData.postValue(ResponseResult.Error(e.message, e.errorCode, e.errorMessage))
                    } else
                        _pageLiveData.postValue(ResponseResult.Error(e.message, "null", e.message))
                }
            }
        }

    }

}
