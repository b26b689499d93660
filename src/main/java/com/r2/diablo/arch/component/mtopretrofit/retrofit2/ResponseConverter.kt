package com.r2.diablo.arch.component.mtopretrofit.retrofit2

import response.ApiResponse

/**
 * Turns the ApiResponse of a service call into a ResponseResult: an error response becomes Error
 * with its code and message, a successful one Success with its body.
 */
object ResponseConverter {

    @JvmStatic
    fun <T> convert(response: ApiResponse<T>): ResponseResult<T> {
        return try {
            if (response.isError) {
                ResponseResult.Error(response.errorCode, response.errorMsg)
            } else {
                ResponseResult.Success(response.data, response.errorMsg, response.errorCode)
            }
        } catch (e: Exception) {
            ResponseResult.ErrorThrowable(e)
        }
    }

    /** A missing response (a call that never answered) is an error too. */
    @JvmStatic
    fun <T> toResponseResult(response: ApiResponse<T>?): ResponseResult<T> {
        return if (response == null) ResponseResult.Error("-1", "no response") else convert(response)
    }

    @JvmStatic
    fun <T> toResult(response: ApiResponse<T>?): ResponseResult<T> = toResponseResult(response)
}

fun <T> ApiResponse<T>?.toResponseResult(): ResponseResult<T> = ResponseConverter.toResponseResult(this)
