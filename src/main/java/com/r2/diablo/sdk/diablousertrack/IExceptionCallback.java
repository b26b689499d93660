/*
 * Receives an exception with its message, code, parameter map and view id.
 */
package com.r2.diablo.sdk.diablousertrack;

import java.util.Map;

/**
 * 对于比较严重的异常情况回调
 */
public interface IExceptionCallback {

    void onException(Exception ex, String msg, String msgCode, Map<String, String> params, String viewId);
}
