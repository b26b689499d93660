/*
 * Handles the outcome of the sold-valuation float check: a success is tagged with the caller's tab
 * name and posted to the model, and a failure is only logged.
 */
package com.gallafen.mall.index.viewmodel

import app.pullup.Result2 as DataResult
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.index.bean.SoldValuationResult
import applog.AppLog

/**
 * 检查出售估价浮窗的结果
 * @see IndexViewModel.checkSoldValuationFloatView
 */
internal fun checkSoldValuationFloatViewResult(c: DataResult<SoldValuationResult>, tabName: String,model : IndexViewModel) {

    //成功后
    if (c is DataResult.Success<SoldValuationResult>) {
        val result = c.value
        AppLog.log("IndexViewModel check sold valuation float success, data: $result")
        // The tab name is written into the result object itself before it is posted, so readers of
        // _soldValuationResult get the tabName passed in here.
        result.tabName = tabName
        model._soldValuationResult.postValue(result)
    }
    // 失败
    if (c is DataResult.Failure) {
        val e = c.throwable
        if (e is DataException) {
            AppLog.log("IndexViewModel get sold valuation error, code: ${e.errorCode}, msg: ${e.errorMessage}")
        } else {
            // If e.message is null, the string template writes the text null.
            AppLog.log("IndexViewModel get sold valuation error, msg: ${e.message}")
        }
    }
}
