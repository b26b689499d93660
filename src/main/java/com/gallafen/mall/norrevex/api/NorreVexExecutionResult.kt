package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

/**
 * Result of running code from a dynamic so. It keeps load failures and failures thrown by the code apart.
 */
@Keep
sealed class NorreVexExecutionResult<out T> {
    data class Success<out T>(
        val value: T,
        val loadResult: NorreVexLoadResult.Success
    ) : NorreVexExecutionResult<T>()

    /**
     * Typed as Nothing, so thanks to the out variance one failure fits a result of any type.
     */
    data class LoadFailure(val error: NorreVexError) : NorreVexExecutionResult<Nothing>()

    data class CodeFailure(val throwable: Throwable) : NorreVexExecutionResult<Nothing>()
}
