package com.gallafen.authenticate.api

import androidx.annotation.Keep

/**
 * Kept through shrinking; code is null when the security result is null.
 */
@Keep
interface IAuthenticateCallback {
    /**
     * 认证结果回调
     * @param code 结果码, 失败时为 FAILURE
     * @param msg 结果信息
     * @param data 结果数据
     */
    fun onFinish(code: String?, msg: String?, data: String?)
}
