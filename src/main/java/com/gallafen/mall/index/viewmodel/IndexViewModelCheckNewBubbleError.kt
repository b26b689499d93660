/*
 * Handles a DataException from the new-bubble request by logging its code and message, then
 * handing control to the old activity bubble check.
 */
package com.gallafen.mall.index.viewmodel

import AppLog.Logger
import app.pullup.Result2 as Result
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.index.model.IndexBubble
import kotlinx.coroutines.flow.FlowCollector

internal class IndexViewModelCheckNewBubbleError(
    private val model: IndexViewModel
) {

    operator fun invoke(
        collector: FlowCollector<Result<IndexBubble>>,
        e: DataException
    ) {
        Logger.log("IndexViewModel get index bubble error, code: ${e.errorCode}, msg: ${e.errorMessage}")
        // Moving on here keeps a failed bubble fetch from stopping the popup sequence at this
        // step.
        model.checkOldActivityBubbles()
    }
}
