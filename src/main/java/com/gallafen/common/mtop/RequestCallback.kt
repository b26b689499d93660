package com.gallafen.common.mtop

/**
 * The DataRequest is passed back so that one callback can tell which request finished.
 */
interface RequestCallback<T> {

    /**
     * 请求成功
     *
     * @param request DataRequest 实例
     * @param data 请求结果
     */
    fun onSuccess(request: DataRequest, data: T)


    /**
     * 请求失败
     *
     * @param request DataRequest 实例
     * @param errorCode 错误码
     * @param errorMessage 错误提示
     */
    fun onError(request: DataRequest, errorCode: String, errorMessage: String)

}
