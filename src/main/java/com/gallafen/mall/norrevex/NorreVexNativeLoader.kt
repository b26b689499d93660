/*
 * Loads native libraries one batch at a time, holding a mutex and running on the IO dispatcher. It
 * records the canonical path of each library that loads, so a later call skips it. The returned
 * Outcome gives how many files were newly loaded and the throwable that ended the batch, if one
 * did.
 */
package com.gallafen.mall.norrevex

import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class NorreVexNativeLoader(
    private val loadAction: (String) -> Unit = { path -> System.load(path) }
) {
    data class Outcome(
        val loadedCount: Int,
        val throwable: Throwable? = null
    )

    private val mutex = Mutex()
    // Holds canonical paths whose load returned normally; a path is added only after loadAction
    // succeeds, so a failed library is tried again on a later call.
    private val loadedPaths = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    // Loads are serialised; libraries already loaded by canonical path are skipped.
    suspend fun load(files: List<File>): Outcome = mutex.withLock {
        withContext(Dispatchers.IO) {
            var loaded = 0
            try {
                for (file in files) {
                    // Canonical paths make two File objects naming the same library count once;
                    // resolving one can throw IOException, which ends the batch like a load
                    // failure.
                    val canonicalPath = file.canonicalPath
                    if (loadedPaths.contains(canonicalPath)) {
                        continue
                    }
                    loadAction(canonicalPath)
                    loadedPaths.add(canonicalPath)
                    loaded += 1
                }
                Outcome(loadedCount = loaded)
            } catch (throwable: Throwable) {
                // The batch stops at the first failure and loadedCount includes only new loads
                // before it: if the third of four new files fails, loadedCount is 2.
                Outcome(loadedCount = loaded, throwable = throwable)
            }
        }
    }
}
