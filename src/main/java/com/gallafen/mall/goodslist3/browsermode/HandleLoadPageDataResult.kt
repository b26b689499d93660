/*
 * Turns the outcome of a page load into view model state. On success it posts the loaded data to
 * pageData and then switches pageState to CONTENT. On failure it posts ERROR and logs the cause.
 */
package com.gallafen.mall.goodslist3.browsermode

import AppLog.Logger3
import app.pullup.Result2
import com.gallafen.base.uikit.widget.StateView
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.goodslist3.bean.browsingmode.BrowsingModeInfo

// 处理 界面数据 结果状态
internal suspend fun handleLoadPageDataResult(model: BrowsingModeViewModel, result: Result2<BrowsingModeInfo>) {
    if (result is Result2.Success) {
        val data = result.value
        model.pageData.postValue(data)
        model.pageState.postValue(StateView.ContentState.CONTENT)
    }
    if (result is Result2.Failure) {
        val e = result.throwable
        model.pageState.postValue(StateView.ContentState.ERROR)
        // A DataException carries its own code and message, while any other throwable is logged
        // with its plain message only.
        if (e is DataException) {
            Logger3.error("BrowsingModeViewModel getBrowsingModePageInfo error, code: ${e.errorCode}, msg: ${e.errorMessage}")
        } else
            Logger3.error("BrowsingModeViewModel getBrowsingModePageInfo error, msg: ${e.message}")
    }
}
