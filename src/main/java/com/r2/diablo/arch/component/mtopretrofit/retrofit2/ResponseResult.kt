package com.r2.diablo.arch.component.mtopretrofit.retrofit2

/**
 * Outcome of an mtop call as screens consume it: Success with the body, Error with the server's
 * code and message, ErrorThrowable when the call itself failed, Loading while it runs.
 */
sealed class ResponseResult<out T>(val code: String, val message: String) {

    open val data: T? get() = null

    class Success<out T>(override val data: T?, message: String? = "", code: String? = "") :
        ResponseResult<T>(code ?: "", message ?: "")

    /** The three-argument form also carries the server's detail code first. */
    class Error(val detailErrorCode: String?, code: String?, message: String?) :
        ResponseResult<Nothing>(code ?: "", message ?: "") {
        constructor(code: String?, message: String?) : this(null, code, message)
    }

    class ErrorThrowable(val throwable: Throwable) :
        ResponseResult<Nothing>("-1", throwable.message ?: throwable.javaClass.simpleName)

    class Loading(message: String = "") : ResponseResult<Nothing>("", message)
}
