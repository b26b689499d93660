package com.r2.diablo.arch.component.mtopretrofit.retrofit2

/**
 * Outcome of an mtop call as screens consume it: Success with the body, Error with the server's
 * code and message, ErrorThrowable when the call itself failed, Loading while it runs.
 */
sealed class ResponseResult<out T>(val code: String, val message: String) {

    open val data: T? get() = null

    fun isSuccess(): Boolean = this is Success

    class Success<out T>(override val data: T?, message: String? = "", code: String? = "") :
        ResponseResult<T>(code ?: "", message ?: "")

    /** The three-argument form, as its callers pass it: message, code, then the server's detail code. */
    class Error(message: String?, code: String?, val detailErrorCode: String?) :
        ResponseResult<Nothing>(code ?: "", message ?: "") {
        constructor(code: String?, message: String?) : this(message, code, null)
    }

    class ErrorThrowable(val throwable: Throwable) :
        ResponseResult<Nothing>("-1", throwable.message ?: throwable.javaClass.simpleName)

    class Loading(message: String = "") : ResponseResult<Nothing>("", message)
}
