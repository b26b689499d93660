/*
 * Routes each ApiResponse update to ResultBuilder callbacks like ObserveStateErrorObserver, but
 * also calls dismissLoading before reporting success, empty or failure.
 */
package com.gallafen.common.mtop

import androidx.lifecycle.Observer
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import response.ApiResponse

/**
 * 监听网络请求状态
 */
class ObserveStateObserver<T>(private val listener: ResultBuilder<T>) : Observer<ApiResponse<DiabloDataResult<T>>> {

    override fun onChanged(response: ApiResponse<DiabloDataResult<T>>) {
        val result = ResponseConverter.toResponseResult(response)
        if (result is ResponseResult.Success) {
            // It is dismissed before the null check so the indicator closes for both data and
            // empty results.
            listener.dismissLoading()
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
        listener.dismissLoading()
        // Every result that is neither Success nor Loading reaches onFailed with its code and
        // message.
        listener.onFailed(result.code, result.message)
    }
}
