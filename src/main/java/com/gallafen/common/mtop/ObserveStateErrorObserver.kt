/*
 * Adapts ApiResponse updates to ResultBuilder callbacks without ever touching the loading
 * indicator. Each update is converted to a ResponseResult and routed to at most one listener
 * method.
 */
package com.gallafen.common.mtop

import androidx.lifecycle.Observer
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import response.ApiResponse

/**
 * 监听网络请求状态
 */
class ObserveStateErrorObserver<T>(private val listener: ResultBuilder<T>) :
    Observer<ApiResponse<DiabloDataResult<T>>> {

    override fun onChanged(response: ApiResponse<DiabloDataResult<T>>) {
        val result = ResponseConverter.toResponseResult(response)
        if (result is ResponseResult.Success) {
            // A Success whose data or inner result is null falls through to onDataEmpty.
            result.data?.result?.let {
                listener.onSuccess(it)
                return
            }
            listener.onDataEmpty()
            return
        }

        if (result is ResponseResult.Loading) {
            listener.onLoading()
            return
        }

        //Error处理
        when (result) {
            is ResponseResult.Error, is ResponseResult.ErrorThrowable -> {
                // Any other ResponseResult type matches no branch, so no callback fires.
                listener.onFailed(result.code, result.message)
            }
        }
    }
}
