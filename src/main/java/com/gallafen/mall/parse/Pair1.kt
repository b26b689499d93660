package com.gallafen.mall.parse

import com.gallafen.common.mtop.ResultBuilder

/**
 * A request's result handler made of a success callback and an optional failure callback, handed
 * to launchAndCollect as its listener builder. Without a failure callback, failures are only
 * logged.
 */
open class Pair1<T>(
    private val success: (T) -> Unit,
    private val failure: ((String?, String?) -> Unit)?
) : (ResultBuilder<out T>) -> Unit {

    override fun invoke(builder: ResultBuilder<out T>) {
        builder.onSuccess(success)
        failure?.let { onFail -> builder.onFailure { code, msg -> onFail(code, msg) } }
    }
}
