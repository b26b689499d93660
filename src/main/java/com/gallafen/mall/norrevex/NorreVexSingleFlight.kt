/*
 * Collapses concurrent suspend work by key: the first caller for a key starts the block as an
 * async task in the supplied scope, and later callers with that key await the same Deferred until
 * it finishes. The mutex guards the pending map.
 */
package com.gallafen.mall.norrevex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class NorreVexSingleFlight<K, V : Any>(
    private val scope: CoroutineScope
) {
    private val mutex = Mutex()
    private val pending = linkedMapOf<K, Deferred<V>>()

    // Concurrent callers with the same key share one running task.
    suspend fun runDeduplicated(key: K, block: suspend () -> V): V {
        val task = mutex.withLock {
            pending[key] ?: scope.async {
                block()
            }.also { created ->
                pending[key] = created
                created.invokeOnCompletion {
                    // The completion handler cannot suspend, so removal runs in a new coroutine
                    // that can take the mutex; the identity check keeps a newer task stored under
                    // the same key.
                    scope.launch {
                        mutex.withLock {
                            if (pending[key] === created) {
                                pending.remove(key)
                            }
                        }
                    }
                }
            }
        }
        // If the block fails, await rethrows that failure to every caller sharing the task.
        return task.await()
    }
}
