/*
 * Logs a DataException from the sold-info bubble request, writing its errorCode and errorMessage
 * to AppLog; no value goes to the receiving collector.
 */
package com.gallafen.mall.index.viewmodel

import app.pullup.Result2 as DataResult
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.index.bean.SoldInfoResult
import kotlinx.coroutines.flow.FlowCollector
import applog.AppLog

internal suspend fun FlowCollector<DataResult<SoldInfoResult>>.checkSoldInfoBubblesFailure(e: DataException) {
    AppLog.log("IndexViewModel get sold info error, code: ${e.errorCode}, msg: ${e.errorMessage}")
}
