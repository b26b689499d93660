/*
 * Callback that receives either a string map on success or a failure code and message.
 */
package com.gallafen.mall.zhima.api

public interface AuthCallback {
    fun onSuccess(data: Map<String, String>);
    fun onFailed(code: String, msg: String);
}
