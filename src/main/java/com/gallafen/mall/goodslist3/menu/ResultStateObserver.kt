/*
 * LiveData observer that turns each API response into a ResponseResult through ResponseConverter.
 * It routes that result to one ResultBuilder callback: onSuccess with the payload, onEmpty,
 * onLoading, or onError with a code and message.
 */
package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.Observer
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.ResultBuilder
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import response.ApiResponse

class ResultStateObserver<T: Any> (
    private val listener: ResultBuilder<T>
) : Observer<ApiResponse<DiabloDataResult<T>>> {

    override fun onChanged(response: ApiResponse<DiabloDataResult<T>>) {
        when (val result = ResponseConverter.convert(response)) {
            is ResponseResult.Success-> {
                // A success whose data or inner result is null goes to onEmpty instead of
                // onSuccess.
                result.data?.result?.let {
                    listener.onSuccess.invoke(it)
                }?: listener.onEmpty.invoke()
            }
            is ResponseResult.Loading -> {
                listener.onLoading.invoke()
            }
            is ResponseResult.Error,
            is ResponseResult.ErrorThrowable -> {
                // Both error kinds share this branch and report the same code and message fields.
                listener.onError.invoke(result.code, result.message)
            }
        }
    }
}
