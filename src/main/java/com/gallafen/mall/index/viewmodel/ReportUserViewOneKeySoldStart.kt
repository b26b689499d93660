/*
 * Writes a start marker to AppLog when reporting the one-key sold view begins, changing no state.
 */
package com.gallafen.mall.index.viewmodel

import app.pullup.Result2 as DataResult
import com.gallafen.mall.index.bean.SoldInfoResult
import kotlinx.coroutines.flow.FlowCollector
import applog.AppLog

internal suspend fun FlowCollector<DataResult<SoldInfoResult>>.reportUserViewOneKeySoldStart() {
    AppLog.log("IndexViewModel start report User View One Key Sold")
}
