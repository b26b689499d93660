package com.gallafen.common.mtop

/**
 * Result of a DataRequest sent through DiabloMtopAPI, called on the main thread: the parsed data,
 * or the error code and message (the server's, or a local 9555xx one).
 * The code's callbacks name the error callback onError or onFailure: DiabloMtopAPI calls onError,
 * which goes on to onFailure unless a callback overrides it.
 */
interface MtopCallback<T> {
    fun onSuccess(request: DataRequest, data: T)

    fun onError(request: DataRequest, errorCode: String?, errorMessage: String?) {
        onFailure(request, errorCode, errorMessage)
    }

    fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
    }
}
