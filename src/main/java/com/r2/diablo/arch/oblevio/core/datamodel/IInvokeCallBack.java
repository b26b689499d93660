/*
 * Reports a named method call's outcome, echoing the method name and parameters with the result or
 * error.
 */
package com.r2.diablo.arch.oblevio.core.datamodel;

import com.alibaba.fastjson.JSONObject;

public interface IInvokeCallBack {

    void onSuccess(String method, JSONObject params, JSONObject result);

    /**
     * @param errorType 错误类型
     */
    void onError(String method, JSONObject params, Integer errorType, String errorMsg);
}
