/*
 * Logs a DataException from reporting the one-key sold view, writing its errorCode and
 * errorMessage to AppLog; no value goes to the receiving collector.
 */
package com.gallafen.mall.index.viewmodel

import app.pullup.Result2 as DataResult
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.index.bean.SoldInfoResult
import kotlinx.coroutines.flow.FlowCollector
import applog.AppLog

internal suspend fun FlowCollector<DataResult<SoldInfoResult>>.reportUserViewOneKeySoldFailure(e: DataException) {
    AppLog.log("IndexViewModel report User View One Key Sold error, code: ${e.errorCode}, msg: ${e.errorMessage}")
}
