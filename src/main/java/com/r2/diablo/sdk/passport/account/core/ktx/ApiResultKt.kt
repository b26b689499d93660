/*
 * Extensions for a response that wraps a ClientResultDTO. isSuccess needs both a successful
 * request and a successful result. getData unwraps the inner data. errorCode and errorMessage turn
 * any other outcome into non-empty text.
 */
package com.r2.diablo.sdk.passport.account.core.ktx

import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import response.ApiResponse

/**
 * 错误Code，获取数据失败的错误
 */
internal inline fun <T> ApiResponse<out ClientResultDTO<out T>?>?.errorCode(): String {
    // Empty text only when the call succeeded and the inner data is non-null; a success with null
    // data falls through to the error lookup.
    if (isSuccess() && getData() != null) {
        return ""
    }
    // The result's own code wins over the request-level code; if both are empty, the fixed
    // fallback code is returned.
    val clientError = this?.getData()?.code

    if (!clientError.isNullOrEmpty()) {
        return clientError
    }

    val requestError = this?.getErrorCode()
    if (!requestError.isNullOrEmpty()) {
        return requestError
    }

    return "NONE_DATA_ERROR"
}

/**
 * 错误信息，获取数据失败的错误
 */
internal inline fun <T> ApiResponse<out ClientResultDTO<out T>?>?.errorMessage(): String {
    if (isSuccess() && getData() != null) {
        return ""
    }

    val clientError = this?.getData()?.msg

    if (!clientError.isNullOrEmpty()) {
        return clientError
    }

    // Any failure that has no result message gets this no-network text.
    return "当前未联网，请检查网络"
}

/**
 * 统一判断ApiResult的成功和失败
 */
internal inline fun <T> ApiResponse<out ClientResultDTO<out T>?>?.isSuccess(): Boolean {
    if (this == null) {
        return false
    }
    if (!this.isSuccessful()) {
        return false
    }

    val result = this.getData()
    // A successful request can still fail here when the result object is missing or not
    // successful.
    return result != null && result.isSuccess
}
/**
 * 统一获取data数据
 */
internal inline fun <T> ApiResponse<out ClientResultDTO<out T>?>?.getData(): T? {
    this?.let {
        it.getData()?.let { t ->
            return t.data
        }
    }
    return null
}
