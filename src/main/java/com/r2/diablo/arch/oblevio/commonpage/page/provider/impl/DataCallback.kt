package com.r2.diablo.arch.oblevio.commonpage.page.provider.impl

/**
 * Result of an ObleVio mtop request. The type argument T, as the implementing class declares it,
 * is the type the response body is parsed into.
 */
interface DataCallback<T> {
    fun onSuccess(request: DataRequest, data: T)

    fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?)
}
