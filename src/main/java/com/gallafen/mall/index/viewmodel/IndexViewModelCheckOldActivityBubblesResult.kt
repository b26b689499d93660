/*
 * Decides what follows the old activity bubble request. A successful list goes to updateFloatView:
 * a true return sets popup type 1, while a false return or any failure passes control to the sold
 * info bubble check.
 */
package com.gallafen.mall.index.viewmodel

import AppLog.Logger
import app.pullup.Result2 as Result
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.index.homebottom.HomeBottomConfig

/**
 * 弹窗优先级：
 * 1. 服务端气泡弹窗
 * 2. 旧活动弹窗
 * 3. 交易信息气泡
 */
internal class IndexViewModelCheckOldActivityBubblesResult(
    private val model: IndexViewModel
) {

    operator fun invoke(result: Result<List<HomeBottomConfig>>) {
        if (result is Result.Success) {
            val data: List<HomeBottomConfig> = result.value
            Logger.log("IndexViewModel check home old popup float success, size: ${data.size}")
            // Only a true return sets type 1 and ends the sequence here; a false return, whatever
            // the list size, falls through to the next check.
            if (model.updateFloatView(data)) {
                model._currentPopupType.postValue(1)
            } else {
                model.checkSoldInfoBubbles()
            }
        }

        if (result is Result.Failure) {
            // A DataException logs its code and message, and any other throwable logs its message;
            // in both cases the fallback below still runs.
            when (val e = result.throwable) {
                is DataException ->
                    Logger.log("IndexViewModel check home old popup float error, code: ${e.errorCode}, msg: ${e.errorMessage}")

                else -> Logger.log("IndexViewModel check home old popup float error, msg: ${e.message}")
            }

            model.checkSoldInfoBubbles()
        }
    }
}
