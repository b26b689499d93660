/*
 * Turns a flow of API responses into a flow of Result2 values, one per response. A subclass calls
 * mapResultFlow, which wraps the source in MappingFlow. Collecting that flow collects the source
 * through MappingCollector, which checks each response and sends Success or Failure downstream.
 * Nothing runs until the flow is collected, and each collect collects the source again.
 */
package com.gallafen.mall.utils

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.exception.DataException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import response.ApiResponse
import app.pullup.Result2

abstract class BaseFlowMapper {

    /**
     * 将接口返回转换为 Result2：请求失败或结果为空时为 Failure，否则为转换后的 Success
     */
    protected fun <T, R> Flow<ApiResponse<DiabloDataResult<T>>>.mapResultFlow(
            transform: (T) -> R
    ): Flow<Result2<R>> {
        return MappingFlow(this, transform)
    }

    class MappingFlow<T, R>(private val source: Flow<ApiResponse<DiabloDataResult<T>>>,
                            private val transform: (T) -> R) : Flow<Result2<R>> {

        override suspend fun collect(collector: FlowCollector<Result2<R>>) {
            source.collect(MappingCollector(collector, this@MappingFlow))
        }

        class MappingCollector<T, R>(private val collector: FlowCollector<Result2<R>>,
                                     private val mapping: MappingFlow<T, R>)
            : FlowCollector<ApiResponse<DiabloDataResult<T>>> {
            override suspend fun emit(value: ApiResponse<DiabloDataResult<T>>) {
                // A failed response keeps its error code and message. A successful response whose
                // data or result is null becomes an empty DataException, so transform only ever
                // sees a non-null result.
                val result = if (!value.isSuccess) {
                    Result2.Failure(DataException(value.errorCode(), value.message()))
                } else {
                    value.data?.result?.let {
                        Result2.Success(mapping.transform(it))
                    } ?: Result2.Failure(DataException.createEmpty())
                }
                collector.emit(result)
            }
        }
    }
}
