/*
 * Handles the outcome of the sold-info bubble check: a success goes to the model along with a
 * popup type, and a failure is only logged.
 */
package com.gallafen.mall.index.viewmodel

import app.pullup.Result2 as DataResult
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.index.bean.SoldInfoResult
import applog.AppLog

/**
 * 检查出售信息浮窗的结果
 * @see IndexViewModel.checkSoldInfoBubbles
 */
internal fun checkSoldInfoBubblesResult(c: DataResult<SoldInfoResult>, model : IndexViewModel) {    // 成功后执行
    // The Success and Failure checks are separate, so a result of any other type passes through
    // with no posting or logging.
    if (c is DataResult.Success<SoldInfoResult>) {
        val result = c.value
        AppLog.log("IndexViewModel check sold info float success, data: $result")
        model._soldInfoResult.postValue(result)
        model._currentPopupType.postValue(5)
    }
    // 失败
    if (c is DataResult.Failure) {
        val e = c.throwable
        if (e is DataException) {
            AppLog.log("IndexViewModel get sold info error, code: ${e.errorCode}, msg: ${e.errorMessage}")
        } else {
            // If e.message is null, the string template writes the text null.
            AppLog.log("IndexViewModel get sold info error, msg: ${e.message}")
        }
    }
}
