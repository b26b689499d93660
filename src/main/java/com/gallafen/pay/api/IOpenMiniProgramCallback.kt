/*
 * Receives the outcome of opening a mini program; both paths pass two nullable strings.
 */
package com.gallafen.pay.api

interface IOpenMiniProgramCallback {
    /**
     * 开启小程序成功
     */
    fun onResp(stateCode: String?, extMsg: String?)

    /**
     * 开启小程序失败
     */
    fun onFail(errorCode: String?, msg: String?)
}
