package com.gallafen.common.mtop

/**
 * Result of a DataRequest sent through DiabloMtopAPI, called on the main thread: the parsed data,
 * or the error code and message (the server's, or a local 9555xx one).
 */
interface MtopCallback<T> {
    fun onSuccess(request: DataRequest, data: T)

    fun onError(request: DataRequest, errorCode: String?, errorMessage: String?)
}
