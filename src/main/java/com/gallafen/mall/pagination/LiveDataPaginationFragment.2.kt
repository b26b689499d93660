package com.gallafen.mall.pagination

import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.Deferred
import response.ApiResponse

/**
 * 合并两个请求的结果，按[mode]判断是否成功，成功时由[mapAction]转换为分页数据
 */
suspend fun <T1, T2, R> Deferred<ApiResponse<DiabloDataResult<T1>>>.compositeToPaginationData(
    mode: CompositeMode = CompositeMode.First,
    deferred2: Deferred<ApiResponse<DiabloDataResult<T2>>>,
    mapAction: suspend (T1?, T2?) -> PaginationData<R>
): ResponseResult<PaginationData<R>> {

    // A thrown await becomes null and counts as unsuccessful, so one failing request never stops
    // the other from being awaited.
    val first = try {
        await()
    } catch (e: Exception) {
        null
    }
    val second = try {
        deferred2.await()
    } catch (e: Exception) {
        null
    }

    // On success mapAction still gets both results, so a side the mode does not check may be null
    // or come from a failed response.
    val success = when (mode) {
        CompositeMode.All -> first?.isSuccess == true && second?.isSuccess == true
        CompositeMode.Any -> first?.isSuccess == true || second?.isSuccess == true
        CompositeMode.First -> first?.isSuccess == true
        CompositeMode.Last -> second?.isSuccess == true
    }

    if (!success) {
        // Codes and details from both sides are joined with ", " and blanks are skipped, e.g. "A"
        // and null give "A", "A" and "B" give "A, B"; only the first non-blank message is kept.
        val code = listOf(first?.errorCode, second?.errorCode).filterNot { it.isNullOrBlank() }.joinToString()
        val msg = listOf(first?.errorMessage, second?.errorMessage).firstOrNull { !it.isNullOrBlank() }
        val data = listOf(first?.errorDetail, second?.errorDetail).filterNot { it.isNullOrBlank() }.joinToString()
        return ResponseResult.Error(msg, code, data)
    }

    val content1 = first?.data?.result
    val content2 = second?.data?.result

    return ResponseResult.Success(mapAction(content1, content2))
}


/**
 * The result passed to mapAction is null when data is null.
 */
fun <T, R> ApiResponse<DiabloDataResult<T>>.mapToPaginationData(
    mapAction: (T?) -> PaginationData<R>
): ResponseResult<PaginationData<R>> {
    return if (isSuccess) {
        ResponseResult.Success(mapAction(data?.result))
    } else {
        val code = errorCode
        val msg = errorMessage
        val data = errorDetail
        ResponseResult.Error(msg, code, data)
    }
}

suspend fun <T, R> ApiResponse<DiabloDataResult<T>>.mapToPaginationDataSuspend(
    mapAction: suspend (T?) -> PaginationData<R>
): ResponseResult<PaginationData<R>> {
    return if (isSuccess) {
        ResponseResult.Success(mapAction(data?.result))
    } else {
        val code = errorCode
        val msg = errorMessage
        val data = errorDetail
        ResponseResult.Error(msg, code, data)
    }
}
