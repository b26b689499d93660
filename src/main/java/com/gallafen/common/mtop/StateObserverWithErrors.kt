/*
 * Same dispatch as StateObserver, except that the error action is tied to the Error and
 * ErrorThrowable kinds by name instead of an else branch.
 */
package com.gallafen.common.mtop

import androidx.lifecycle.Observer
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.toResponseResult
import response.ApiResponse

class StateObserverWithErrors<T>(private val listener:ResultBuilder<T>) :
    Observer<ApiResponse<DiabloDataResult<T>>> {
    override fun onChanged(value: ApiResponse<DiabloDataResult<T>>) {
        when(val result = value.toResponseResult()) {
            is ResponseResult.Success ->
                if(result.data is DiabloDataResult<*> && result.data?.result != null){
                    listener.successAction().invoke(result.data!!.result as T)
                }else {
                    listener.emptyAction().invoke()
                }
            is ResponseResult.Loading -> listener.loadingAction().invoke()
            is ResponseResult.Error, is ResponseResult.ErrorThrowable -> listener.errorAction().invoke(result.code, result.message)
        }
    }
}
