/*
 * Start hook for the old activity bubble request that only logs that the check began, leaving the
 * collector and state untouched.
 */
package com.gallafen.mall.index.viewmodel

import AppLog.Logger
import app.pullup.Result2 as Result
import com.gallafen.mall.index.homebottom.HomeBottomConfig
import kotlinx.coroutines.flow.FlowCollector

internal class IndexViewModelCheckOldActivityBubblesStart {

    operator fun invoke(collector: FlowCollector<Result<List<HomeBottomConfig>>>) {
        Logger.log("IndexViewModel start check home popup float")
    }
}
