/*
 * Logs a failed page load with the DataException's error code and message, then posts ERROR to the
 * view model's page state.
 */
package com.gallafen.mall.goodslist3.browsermode

import AppLog.Logger3
import com.gallafen.base.uikit.widget.StateView
import com.gallafen.mall.exception.DataException

internal suspend fun handleLoadPageDataError(model: BrowsingModeViewModel, e: DataException) {
    Logger3.error("BrowsingModeViewModel getBrowsingModePageInfo error, code: ${e.errorCode}, msg: ${e.errorMessage}")
    model.pageState.postValue(StateView.ContentState.ERROR)
}
