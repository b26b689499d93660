/*
 * Start hook for the new-bubble request that only writes a log line, without emitting to the
 * collector or changing state.
 */
package com.gallafen.mall.index.viewmodel

import AppLog.Logger
import app.pullup.Result2 as Result
import com.gallafen.mall.index.model.IndexBubble
import kotlinx.coroutines.flow.FlowCollector

internal class IndexViewModelCheckNewBubbleStart {

    operator fun invoke(collector: FlowCollector<Result<IndexBubble>>) {
        Logger.log("IndexViewModel start get index bubble")
    }
}
