/*
 * Acts on the outcome of the new-bubble request. On success it publishes the bubble, sets popup
 * type 2 and records the bubble as shown; on failure it logs the error and falls back to the old
 * activity bubble check.
 */
package com.gallafen.mall.index.viewmodel

import AppLog.Logger
import app.pullup.Result2 as Result
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.index.model.IndexBubble
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class IndexViewModelCheckNewBubbleResult(
    private val model: IndexViewModel,
    private val scope: CoroutineScope
) {

    operator fun invoke(result: Result<IndexBubble>) {

        if (result is Result.Success) {
            val indexBubble = result.value
            Logger.log("IndexViewModel get index bubble success, data: $indexBubble")
            model._indexBubble.postValue(indexBubble)
            model._currentPopupType.postValue(2)

            // The save is launched on the IO dispatcher in the given scope, so this method returns
            // without waiting; it stores the bubble id together with the server time the bubble
            // carried.
            scope.launch(Dispatchers.IO) {
                model.repository.saveLastShowSet(
                    indexBubble.id,
                    indexBubble.curSysTime
                )
            }
        }

        if (result is Result.Failure) {
            // A DataException logs its code and message; any other throwable logs only its
            // message.
            when (val e = result.throwable) {
                is DataException ->
                    Logger.log("IndexViewModel get index bubble error, code: ${e.errorCode}, msg: ${e.errorMessage}")

                else -> Logger.log("IndexViewModel get index bubble error, msg: ${e.message}")
            }

            model.checkOldActivityBubbles()
        }
    }
}
