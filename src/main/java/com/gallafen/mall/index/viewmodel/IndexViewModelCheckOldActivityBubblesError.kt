/*
 * Handles a DataException from the old activity bubble request by logging its code and message
 * only; unlike the new-bubble error handler, it starts no further check.
 */
package com.gallafen.mall.index.viewmodel

import AppLog.Logger
import app.pullup.Result2 as Result
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.index.homebottom.HomeBottomConfig
import kotlinx.coroutines.flow.FlowCollector

internal class IndexViewModelCheckOldActivityBubblesError {

    operator fun invoke(
        collector: FlowCollector<Result<List<HomeBottomConfig>>>,
        e: DataException
    ) {
        Logger.log("IndexViewModel check home old popup float error, code: ${e.errorCode}, msg: ${e.errorMessage}")
    }
}
