/*
 * Runs a suspend block only after ensureLoaded succeeds, while an optional loading delegate shows
 * progress and lets the user cancel the caller. Load failure, block failure and success map to
 * separate result variants, and the loading UI is torn down in the finally block.
 */
package com.gallafen.mall.norrevex.api

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun <T> INorreVexService.executeAfterLoaded(
    config: NorreVexComponentConfig,
    loadingDelegate: NorreVexLoadingDelegate?,
    postLoadVerifier: NorreVexPostLoadVerifier,
    block: suspend () -> T,
): NorreVexExecutionResult<T> {
    return coroutineScope {
        // Captured so a cancel from the loading UI cancels this whole scope, aborting ensureLoaded
        // or block.
        val callerJob = coroutineContext.job
        loadingDelegate?.setOnCancelListener {
            callerJob.cancel(CancellationException("dynamic so loading canceled by user"))
        }
        val loadingJob = loadingDelegate?.let { delegate ->
            launch(start = CoroutineStart.UNDISPATCHED) {
                try {
                    delegate.show(config)
                } catch (error: CancellationException) {
                    // Cancellation is rethrown so the job still ends as cancelled.
                    throw error
                } catch (ignored: Throwable) {
                    // Failures of the loading UI do not affect the result.
                }
            }
        }
        try {
            val progressObserver = loadingDelegate?.let { delegate ->
                NorreVexProgressObserver { progress -> delegate.update(progress) }
            }
            when (val loadResult = ensureLoaded(config, progressObserver, postLoadVerifier)) {
                is NorreVexLoadResult.Failure -> NorreVexExecutionResult.LoadFailure(loadResult.error)
                is NorreVexLoadResult.Success -> {
                    try {
                        NorreVexExecutionResult.Success(block(), loadResult)
                    } catch (error: CancellationException) {
                        // Rethrown so cancellation is never reported as CodeFailure.
                        throw error
                    } catch (error: Throwable) {
                        NorreVexExecutionResult.CodeFailure(error)
                    }
                }
            }
        } finally {
            // NonCancellable lets cleanup suspend even after this scope was cancelled.
            withContext(NonCancellable) {
                loadingJob?.cancelAndJoin()
                // Cleared so a late cancel callback cannot cancel the finished caller job.
                loadingDelegate?.setOnCancelListener(null)
                try {
                    loadingDelegate?.dismiss()
                } catch (ignored: Throwable) {
                    // Failures while dismissing the loading UI are ignored.
                }
            }
        }
    }
}
