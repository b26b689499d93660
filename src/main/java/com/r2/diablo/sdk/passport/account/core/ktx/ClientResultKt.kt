/*
 * Extension helpers that read an ApiResponse wrapping a ClientResultDTO: a success test, the
 * unwrapped payload, and an error code and message for failures. getErrorCode and getErrorMessage
 * first check isResultSuccess and data, returning an empty string for a success that has a
 * payload, so all four share one success rule. Each function first asks InstrumentAPI whether the
 * file-level surgeon hook handles its key and, if so, returns the hook's value instead.
 */
package com.r2.diablo.sdk.passport.account.core.ktx

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import response.ApiResponse

@Transient
private var `$surgeonFlag`: ISurgeon? = null

fun <T> ApiResponse<out ClientResultDTO<out T>?>?.getErrorCode(): String? {
    val surgeon = `$surgeonFlag`
    return if (InstrumentAPI.support(surgeon, "2099586642")) {
        surgeon!!.`surgeon$dispatch`("2099586642", arrayOf<Any?>(this)) as String?
    } else {
        // A successful result whose payload is null still falls through to the error lookup, so it
        // yields a code rather than an empty string.
        if (isResultSuccess() && data != null) {
            ""
        } else {
            val code: String? = this?.getData()?.code
            // Lookup order is the DTO code, then getErrorCode() on the response, then
            // NONE_DATA_ERROR when both are null or empty.
            if (!code.isNullOrEmpty()) {
                code
            } else this?.getErrorCode()?.takeIf { !it.isNullOrEmpty() } ?: "NONE_DATA_ERROR"
        }
    }
}

fun <T> ApiResponse<out ClientResultDTO<out T>?>?.getErrorMessage(): String? {
    val surgeon = `$surgeonFlag`
    return if (InstrumentAPI.support(surgeon, "1699705796")) {
        surgeon!!.`surgeon$dispatch`("1699705796", arrayOf<Any?>(this)) as String?
    } else {
        if (isResultSuccess() && data != null) {
            ""
        } else {
            val msg: String? = this?.getData()?.msg
            if (!msg.isNullOrEmpty()) {
                msg
            } else "当前未联网，请检查网络"
        }
    }
}

fun <T> ApiResponse<out ClientResultDTO<out T>?>?.isResultSuccess(): Boolean {
        val surgeon = `$surgeonFlag`
        return if (InstrumentAPI.support(surgeon, "-2005146431")) {
            surgeon!!.`surgeon$dispatch`("-2005146431", arrayOf<Any?>(this)) as Boolean
        } else {
            // 请求不成功
            if (this?.isSuccessful() == false) {
                return false
            }
            // 没有设置成功，则都认为失败；返回码不成功也认为失败；其他都认为成功
            val retData = this?.getData()
            // A null response skips the early return above because null == false is false, then
            // reaches here with null data and yields false.
            retData?.isSuccess == true
        }
    }

@Suppress("UNCHECKED_CAST")
val <T> ApiResponse<out ClientResultDTO<out T>?>?.data: T?
    get() {
        val surgeon = `$surgeonFlag`
        return if (InstrumentAPI.support(surgeon, "506682332")) {
            surgeon!!.`surgeon$dispatch`("506682332", arrayOf<Any?>(this)) as T
        } else {
            this?.getData()?.data
        }
    }
