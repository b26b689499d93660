/*
 * Flow collector that passes each emitted api response, together with its listener, to
 * handleResponse once per emission.
 */
package com.gallafen.common.mtop

import kotlinx.coroutines.flow.FlowCollector
import response.ApiResponse

internal class ResultCollector<T>(private val listener:(builder:ResultBuilder<T>) -> Unit) :
    FlowCollector<ApiResponse<DiabloDataResult<T>>> {
    override suspend fun emit(value: ApiResponse<DiabloDataResult<T>>) {
        handleResponse(value, listener)
    }
}
