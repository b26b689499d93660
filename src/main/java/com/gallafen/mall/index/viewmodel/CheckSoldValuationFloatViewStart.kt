/*
 * Writes a start marker to AppLog when the sold-valuation float check begins, changing no state.
 */
package com.gallafen.mall.index.viewmodel

import app.pullup.Result2 as DataResult
import com.gallafen.mall.index.bean.SoldValuationResult
import kotlinx.coroutines.flow.FlowCollector
import applog.AppLog

internal suspend fun FlowCollector<DataResult<SoldValuationResult>>.checkSoldValuationFloatViewStart() {
    AppLog.log("IndexViewModel start check sold valuation float")
}
