/*
 * Turns a suspend request into a Flow and routes its response to ResultBuilder listeners.
 * launchFlow emits exactly one value, the result of requestBlock. startCallback runs before that
 * emission, and completeCallback runs on any completion, including error or cancellation.
 * handleResponse builds the listeners from the DSL block, classifies the response with
 * ResponseConverter, and calls one branch.
 */
@file:JvmName("ResultBuilderKt")

package com.gallafen.common.mtop

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import response.ApiResponse

/**
 * @PackageName:com.gallafen.common.mtop
 * @ClassName ResultBuilder
 */
fun <T> launchFlow(
    requestBlock: suspend () -> ApiResponse<DiabloDataResult<T>>,
    startCallback: (() -> Unit)? = null,
    completeCallback: (() -> Unit)? = null
): Flow<ApiResponse<DiabloDataResult<T>>> =
    flow {
        emit(requestBlock())
    }.onStart {
        startCallback?.invoke()
    }.onCompletion {
        completeCallback?.invoke()
    }

fun <T> handleResponse(
    response: ApiResponse<DiabloDataResult<T>>,
    listenerBuilder: ResultBuilder<T>.() -> Unit
) {
    val resultBuilder = ResultBuilder<T>().apply(listenerBuilder)
    val convert = ResponseConverter.convert(response)
    when (convert) {
        is ResponseResult.Success -> {
            resultBuilder.apply {
                dismissLoading()
                // A Success whose data or result is null goes to onDataEmpty instead of onSuccess.
                convert.data?.result?.let {
                    onSuccess(it)
                } ?: onDataEmpty()
            }
        }

        is ResponseResult.Loading -> resultBuilder.onLoading()
        else -> {
            resultBuilder.apply {
                dismissLoading()
                // Every other result type counts as a failure and reports the converter's code and
                // message.
                onFailed(convert.code, convert.message)
            }
        }
    }
}
