/*
 * Turns each API response update into one call on a ResultBuilder. ResponseConverter first maps
 * the raw response to a ResponseResult, and the observer then calls onSuccess, onEmpty, onLoading
 * or onError on the listener. Result kinds not matched here are silently dropped.
 */
package com.gallafen.mall.goodslist3.list

import androidx.lifecycle.Observer
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.ResultBuilder
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import response.ApiResponse

class ObserveStateObserver<T>(private val listener: ResultBuilder<T>) : Observer<ApiResponse<DiabloDataResult<T?>?>?> {
    override fun onChanged(value: ApiResponse<DiabloDataResult<T?>?>?) {
        // A Success with a null body or a null inner result falls through to onEmpty. Only a
        // non-null result reaches onSuccess, and the return there keeps onEmpty from also firing.
        when (val result = ResponseConverter.toResponseResult(value)) {
            is ResponseResult.Success -> {
                val data = result.data
                if (data != null) {
                    data.result?.let {
                        listener.onSuccess.invoke(it)
                        return
                    }
                }
                listener.onEmpty.invoke()
            }

            is ResponseResult.Loading -> {
                listener.onLoading.invoke()
            }

            is ResponseResult.Error,
            is ResponseResult.ErrorThrowable -> {
                // Both error kinds report the same code and message pair, so listeners cannot tell
                // a server error from a thrown exception.
                listener.onError.invoke(result.code, result.message)
            }
            else -> {

            }
        }
    }
}
